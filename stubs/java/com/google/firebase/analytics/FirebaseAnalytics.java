package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * STAND-IN for Firebase Analytics (not served; its service is Google's): events are written to the
 * log under the tag "FirebaseAnalytics" instead of being sent.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /**
     * The context is not used here, while Firebase uses it to set up the instance.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
