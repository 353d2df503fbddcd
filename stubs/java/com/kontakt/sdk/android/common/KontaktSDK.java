package com.kontakt.sdk.android.common;

/** STAND-IN for the Kontakt.io SDK (not served; a device library). See ProximityManager. */
public class KontaktSDK {
    /** No licence server here: the key is taken and not checked. */
    public static void initialize(String apiKey) {
    }
}
