package com.kontakt.sdk.android.ble.manager;

import android.content.Context;

/** STAND-IN for the Kontakt.io SDK (not served; a device library). See ProximityManager. */
public class ProximityManagerFactory {
    public static ProximityManager create(Context context) {
        return new ProximityManager();
    }
}
