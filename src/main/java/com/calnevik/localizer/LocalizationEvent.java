/*
 * Kinds of event a localizer can raise, such as motion, a measurement, or the start and end of a
 * scan.
 */
package com.calnevik.localizer;

public enum LocalizationEvent {
    Motion, Measurement, ScanStart, ScanEnd, IA
}
