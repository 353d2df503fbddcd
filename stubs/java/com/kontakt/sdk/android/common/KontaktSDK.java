package com.kontakt.sdk.android.common;

/** STAND-IN for the Kontakt.io SDK (not served; a device library). See ProximityManager. */
public class KontaktSDK {
    private static String apiKey;

    public static void initialize(String apiKey) {
        KontaktSDK.apiKey = apiKey;
    }
}
