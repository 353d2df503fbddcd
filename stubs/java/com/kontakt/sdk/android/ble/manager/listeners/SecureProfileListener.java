package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.ISecureProfile;

import java.util.List;

/** STAND-IN for the Kontakt.io SDK (not served; a device library). See ProximityManager. */
public interface SecureProfileListener {
    void onProfileDiscovered(ISecureProfile profile);

    void onProfilesUpdated(List<ISecureProfile> profiles);

    void onProfileLost(ISecureProfile profile);
}
