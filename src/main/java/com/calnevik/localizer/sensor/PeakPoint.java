/*
 * Mutable record that the detectors mark in place.
 */
package com.calnevik.localizer.sensor;

/**
 * One world-frame acceleration point in PeakTracker's ring, with the marks the detectors set on it.
 */
public class PeakPoint {
    public float x;
    public float y;
    public float z;
    public long time;
    public int index;
    public boolean peak;
    public boolean trough;
    public boolean risingZero;
    public boolean fallingZero;
    public boolean aboveThreshold;
    public boolean belowThreshold;
    public boolean usedPeak;
    public boolean usedFallingZero;
    public boolean usedRisingZero;

    /**
     * index and every flag start at 0 and false, so a new point is unmarked and unused.
     */
    public PeakPoint(float x, float y, float z, long time) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.time = time;
    }
}
