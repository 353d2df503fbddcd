package com.kontakt.sdk.android.ble.manager.listeners.simple;

/** STAND-IN for the Kontakt.io SDK (not served; a device library). See ProximityManager. */
public abstract class SimpleScanStatusListener {
    public void onScanStart() {
    }

    public void onScanStop() {
    }
}
