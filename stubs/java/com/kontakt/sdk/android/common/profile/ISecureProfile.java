package com.kontakt.sdk.android.common.profile;

/** STAND-IN for the Kontakt.io SDK (not served; a device library). See ProximityManager. */
public interface ISecureProfile {
    String getUniqueId();

    int getRssi();

    String getName();
}
