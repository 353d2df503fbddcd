/*
 * Holds a timestamp and the sine and cosine of an angle, computed once in the constructor; the
 * angle itself is not kept.
 */
package com.calnevik.localizer.angle;

public class AngleSample {
    private double sin = 0;
    private double cos = 0;
    private long time = 0;

    public AngleSample(long time, double angle) {
        this.time = time;
        this.sin = Math.sin(angle);
        this.cos = Math.cos(angle);
    }

    public double getCos() {
        return cos;
    }

    public double getSin() {
        return sin;
    }

    public long getTime() {
        return time;
    }
}
