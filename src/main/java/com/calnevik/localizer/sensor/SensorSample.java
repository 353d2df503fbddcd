/*
 * Plain mutable holder that the constructor fills in one call.
 */
package com.calnevik.localizer.sensor;

/**
 * One acceleration sample in device axes, with its time in nanoseconds.
 */
public class SensorSample {
    public float x;
    public float y;
    public float z;
    public long time;

    public SensorSample(float x, float y, float z, long time) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.time = time;
    }
}
