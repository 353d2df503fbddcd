/*
 * Maps a process-wide theme id to the matching background drawable, no-action-bar style and
 * primary colour resource. Callers first store an id with setAppThemeId, and each getter then
 * switches on that shared static value. No persistence happens here, so the id resets to CUSTOM
 * whenever the class is loaded again.
 */
package com.calnevik.ankiros.singleton;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.calnevik.ankiros.R;

public class ThemeManager {

    /**
     * Theme ids run from 1 to 8. Any other value stored via setAppThemeId falls through every
     * switch and keeps each getter's initial green-based default.
     */
    public static final int GREEN = 1;
    public static final int BLUE = 2;
    public static final int RED = 3;
    public static final int ORANGE = 4;
    public static final int GREY = 5;
    public static final int PURPLE = 6;
    public static final int DARKBLUE = 7;
    public static final int CUSTOM = 8;

    /**
     * Starts at CUSTOM, so before any setter call the getters return the same resources as BLUE:
     * bg_2, the Cyan style and the cyan colour.
     */
    private static int appThemeId = CUSTOM;

    /**
     * Accepts any int without validation; out-of-range ids are handled by the getters' defaults.
     */
    public static void setAppThemeId(int themeId) {
        appThemeId = themeId;
    }

    /**
     * For example, an id of 0 matches no case and returns bg_1, the same as GREEN.
     */
    public static int getBackgroundResId() {
        int res = R.drawable.bg_1;

        switch (appThemeId) {
            case GREEN:
                res = R.drawable.bg_1;
                break;
            case BLUE:
                res = R.drawable.bg_2;
                break;
            case RED:
                res = R.drawable.bg_3;
                break;
            case ORANGE:
                res = R.drawable.bg_4;
                break;
            case GREY:
                res = R.drawable.bg_5;
                break;
            case PURPLE:
                res = R.drawable.bg_6;
                break;
            case DARKBLUE:
                res = R.drawable.bg_7;
                break;
            // CUSTOM has no drawable of its own and shares bg_2 with BLUE.
            case CUSTOM:
                res = R.drawable.bg_2;
                break;
        }

        return res;
    }

    /**
     * Turns the resource id from getPrimaryColorRes into a concrete ARGB colour int for the
     * context's current theme.
     */
    public static int getPrimaryColor(Context context) {
        return ContextCompat.getColor(context, getPrimaryColorRes(context));
    }

    public static int getNoActionBarTheme() {
        int res = R.style.AppTheme_NoActionBar_Green;

        switch (appThemeId) {
            case GREEN:
                res = R.style.AppTheme_NoActionBar_Green;
                break;
            case BLUE:
                res = R.style.AppTheme_NoActionBar_Cyan;
                break;
            case RED:
                res = R.style.AppTheme_NoActionBar_Red;
                break;
            case ORANGE:
                res = R.style.AppTheme_NoActionBar_Orange;
                break;
            case GREY:
                res = R.style.AppTheme_NoActionBar_Grey;
                break;
            case PURPLE:
                res = R.style.AppTheme_NoActionBar_Magenta;
                break;
            case DARKBLUE:
                res = R.style.AppTheme_NoActionBar_Blue;
                break;
            // CUSTOM reuses the Cyan style, the same one BLUE gets.
            case CUSTOM:
                res = R.style.AppTheme_NoActionBar_Cyan;
                break;
        }

        return res;
    }

    /**
     * The context parameter is not read. The result depends only on appThemeId.
     */
    public static int getPrimaryColorRes(Context context) {
        int colorId = R.color.green;

        switch (appThemeId) {
            case GREEN:
                colorId = R.color.green;
                break;
            case BLUE:
                colorId = R.color.cyan;
                break;
            case RED:
                colorId = R.color.red;
                break;
            case ORANGE:
                colorId = R.color.orange;
                break;
            case GREY:
                colorId = R.color.grey;
                break;
            case PURPLE:
                colorId = R.color.magenta;
                break;
            case DARKBLUE:
                colorId = R.color.blue;
                break;
            case CUSTOM:
                colorId = R.color.cyan;
                break;
        }

        return colorId;
    }
}
