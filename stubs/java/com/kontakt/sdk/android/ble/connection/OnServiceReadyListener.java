package com.kontakt.sdk.android.ble.connection;

/** STAND-IN for the Kontakt.io SDK (not served; a device library). See ProximityManager. */
public interface OnServiceReadyListener {
    void onServiceReady();
}
