/*
 * States of the Bluetooth and location permission flow that LocalizerActivity reports to the
 * service.
 */
package com.calnevik.localizer;

public enum PermissionState {
    NotAskedYet, BleNotSupported, BlePermisionRejected, LocationPermissionRejected, Accepted
}
