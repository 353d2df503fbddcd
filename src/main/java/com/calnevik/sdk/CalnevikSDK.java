/*
 * Holds one process-wide Calnevik instance. The four-argument initialize passes a null
 * localization method, and each call replaces the stored instance with a new CalnevikImpl.
 */
package com.calnevik.sdk;

import android.content.Context;

public class CalnevikSDK {
    /**
     * Stays null until initialize runs, so getInstance returns null before that.
     */
    private static Calnevik instance = null;

    public static Calnevik getInstance()
    {
        return instance;
    }

    public static void initialize(Context applicationContext, CalnevikListener calnevikListener, String appName, String secretKey)
    {
        // Create Calnevik object
        CalnevikSDK.initialize(applicationContext, calnevikListener, appName, secretKey, null);
    }

    public static void initialize(Context applicationContext, CalnevikListener calnevikListener, String appName, String secretKey, String localizationMethod)
    {
        // Create Calnevik object
        instance = new CalnevikImpl(applicationContext, calnevikListener, appName, secretKey, localizationMethod);
    }
}
