/*
 * Reads and writes the chosen navigation type in the private "sharedPreferences" file under the
 * key "navigationtype". The preferences and editor are static and created lazily on first use, so
 * later calls ignore the Context they pass in.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class NavigationPreferences {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static String getNavigationType(Context context) {
        if (prefs == null) {
            initPrefs(context);
        }
        // Returns "navigation_man" until a type has been saved.
        return prefs.getString("navigationtype",
                "navigation_man");
    }

    public static void setNavigationType(Context context, String navigationType) {
        if (editor == null) {
            initEditor(context);
        }
        editor.putString("navigationtype", navigationType);
        // apply queues the disk write asynchronously, while the in-memory value is visible to
        // getNavigationType at once.
        editor.apply();
    }

    private static void initEditor(Context context) {
        if (prefs == null) {
            initPrefs(context);
        }
        editor = prefs.edit();
    }

    private static void initPrefs(Context context) {
        prefs = context.getSharedPreferences("sharedPreferences",
                Context.MODE_PRIVATE);
    }
}
