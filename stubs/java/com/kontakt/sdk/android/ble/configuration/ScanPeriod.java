package com.kontakt.sdk.android.ble.configuration;

/** STAND-IN for the Kontakt.io SDK (not served; a device library). See ProximityManager. */
public enum ScanPeriod {
    RANGING
}
