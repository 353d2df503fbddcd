/*
 * Typed getters and setters over the single SharedPreferences file named by
 * Constant.SHARED_PREFERENCES_STRING. They cover the login flag, the profile fields, the token and
 * arbitrary keys. Getters fall back to fixed defaults: false, -1 or an empty string. Setters use
 * apply, which writes asynchronously. The exception is setToken, which also commits synchronously.
 */
package com.calnevik.ankiros.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnevik.ankiros.singleton.Constant;

import static android.content.Context.MODE_PRIVATE;

public class SharedPreferenceUtility {

    /**
     * Defaults to false when the flag has never been written.
     */
    public static boolean isUserLoggedIn(Context context) {
        // Get the shared prefs
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, MODE_PRIVATE);

        return sharedPreferences.getBoolean(Constant.SHARED_PREFERENCES_USER_LOGGED_IN, false);
    }

    /**
     * A field is overwritten only if it differs from its blank value: the no-user id or an empty
     * string. The logged-in flag is always set to false. All changes land in one asynchronous
     * apply.
     */
    public static void removeUserDataFromSharedPreferences(Context context) {
        // Get the shared prefs
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

        if (sharedPreferences.getLong(Constant.SHARED_PREFERENCES_USER_ID, Constant.SHARED_PREFERENCES_NO_USER_ID) != Constant.SHARED_PREFERENCES_NO_USER_ID)
            sharedPreferencesEditor.putLong(Constant.SHARED_PREFERENCES_USER_ID, Constant.SHARED_PREFERENCES_NO_USER_ID);

        if (!sharedPreferences.getString(Constant.SHARED_PREFERENCES_FIRST_NAME, "").equals(""))
            sharedPreferencesEditor.putString(Constant.SHARED_PREFERENCES_FIRST_NAME, "");

        if (!sharedPreferences.getString(Constant.SHARED_PREFERENCES_LAST_NAME, "").equals(""))
            sharedPreferencesEditor.putString(Constant.SHARED_PREFERENCES_LAST_NAME, "");

        if (!sharedPreferences.getString(Constant.SHARED_PREFERENCES_PROFILE_PICTURE, "").equals(""))
            sharedPreferencesEditor.putString(Constant.SHARED_PREFERENCES_PROFILE_PICTURE, "");

        if (!sharedPreferences.getString(Constant.SHARED_PREFERENCES_JOB_TITLE, "").equals(""))
            sharedPreferencesEditor.putString(Constant.SHARED_PREFERENCES_JOB_TITLE, "");

        if (!sharedPreferences.getString(Constant.SHARED_PREFERENCES_COMPANY, "").equals(""))
            sharedPreferencesEditor.putString(Constant.SHARED_PREFERENCES_COMPANY, "");

        if (!sharedPreferences.getString(Constant.SHARED_PREFERENCES_EMAIL_ADDRESS, "").equals(""))
            sharedPreferencesEditor.putString(Constant.SHARED_PREFERENCES_EMAIL_ADDRESS, "");

        if (!sharedPreferences.getString(Constant.SHARED_PREFERENCES_PHONE_NUMBER, "").equals(""))
            sharedPreferencesEditor.putString(Constant.SHARED_PREFERENCES_PHONE_NUMBER, "");

        sharedPreferencesEditor.putBoolean(Constant.SHARED_PREFERENCES_USER_LOGGED_IN, false);
        sharedPreferencesEditor.apply();
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, MODE_PRIVATE).getString(Constant.SHARED_PREFERENCES_TOKEN, "");
    }

    /**
     * commit writes synchronously, so the token is on disk when this method returns.
     */
    public static void setToken(Context context, String token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putString(Constant.SHARED_PREFERENCES_TOKEN, token);
        sharedPreferencesEditor.commit();
        sharedPreferencesEditor.apply();
    }

    public static Boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(key, value);
        sharedPreferencesEditor.apply();
    }

    /**
     * Uses -1 as the default, so a stored value of -1 cannot be told apart from a missing key.
     */
    public static Integer getInteger(Context context, String key) {
        return getInteger(context, key, -1);
    }

    public static Integer getInteger(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void setInteger(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt(key, value);
        sharedPreferencesEditor.apply();
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putLong(key, value);
        sharedPreferencesEditor.apply();
    }

    public static Long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * Same -1 default convention as getInteger.
     */
    public static Long getLong(Context context, String key) {
        return getLong(context, key, -1);
    }

    /**
     * Missing keys return an empty string, never null.
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, MODE_PRIVATE).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putString(key, value);
        sharedPreferencesEditor.apply();
    }

    /**
     * Removes every key in the file, including the token and the logged-in flag, not only the
     * profile fields.
     */
    public static void clearAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constant.SHARED_PREFERENCES_STRING, MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.clear();
        sharedPreferencesEditor.apply();
    }
}
