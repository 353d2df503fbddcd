/*
 * General helpers: JSON-to-string-map parsing with Gson, email pattern matching, toast errors, a
 * null/empty check over a string array, MD5 hex digests, and a running-process check.
 */
package com.calnevik.ankiros.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class CommonUtility {


    public static final Map<String, String> getData(JsonObject jsonObject) {
        final String jsonString = jsonObject.toString();
        return getData(jsonString);
    }

    /**
     * Returns null when Gson throws, for example on malformed JSON or non-string values that
     * cannot be read as strings.
     */
    public static final Map<String, String> getData(String jsonString) {

        HashMap<String, String> data = null;


        try {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            data = new Gson().fromJson(jsonString, type);
        } catch (Exception e) {
            Log.e(CommonUtility.class.getSimpleName(), "getData: ", e);
        }

        return data;
    }

    public static boolean isValidEmail(String email) {
        return email.matches("^([_a-zA-Z+0-9-]+(\\.[_a-zA-Z+0-9-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*" + "(\\.[a-zA-Z]{2,6}))$");
    }

    public static void showError(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * An empty array returns true. A null array throws inside the try, and the catch makes the
     * method return false.
     */
    public static boolean stringsNotNullOrEmpty(String[] param) {

        try {
            for (String s : param) {
                if (s == null || s.isEmpty()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Produces the lowercase hex form of the MD5 digest, 32 characters long. It returns an empty
     * string if anything throws.
     */
    public static String getMd5(String in) {
        try {
            byte[] digest;
            digest = DigestUtils.md5(in);
            String convertedString = new String(Hex.encodeHex(digest));

            return convertedString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Matches appName against the process names the ActivityManager reports. Any exception is
     * logged and treated as not running.
     */
    public static boolean isAppRunning(Context context, String appName) {

        try {

            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = manager.getRunningAppProcesses();
            if (procInfos != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                    if (processInfo.processName.equals(appName)) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            Log.e(CommonUtility.class.getSimpleName(), "isAppRunning: ", e);
        }
        return false;
    }
}
