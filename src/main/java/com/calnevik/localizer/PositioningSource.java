/*
 * Sources a position can come from, such as Wi-Fi, beacons, barometer, magnetic field or GPS, with
 * None meaning no source.
 */
package com.calnevik.localizer;

public enum PositioningSource {
    None, Wifi, Beacon, Barometer, Magnetic, Pressure, IA, Gps
}
