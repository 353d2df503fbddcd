/*
 * Plain mutable record with no constructor. Every field starts at zero until the producer fills
 * it.
 */
package com.calnevik.localizer.sensor;

/**
 * One detected step: its displacement (x, y), its time in nanoseconds, and its heading and the
 * change of heading in radians, alone and averaged over the last two steps.
 */
public class PositionEstimate {
    public float x;
    public float y;
    public long time;
    public double heading;
    /**
     * The sine and cosine are kept beside each angle, so readers avoid recomputing them; they must
     * be updated together with it.
     */
    public float sinHeading;
    public float cosHeading;
    public double headingChange;
    public float sinHeadingChange;
    public float cosHeadingChange;
    public double meanHeading;
    public float sinMeanHeading;
    public float cosMeanHeading;
    public double meanHeadingChange;
    public float sinMeanHeadingChange;
    public float cosMeanHeadingChange;
}
