/*
 * Formats a PositionEstimate as one text line for the localizer.
 */
package com.calnevik.localizer.sensor;

/**
 * A step as the localizer reads it: its text is the space-separated floats x, y, heading and
 * heading change.
 */
public class LocationUpdate {
    private final PositionEstimate estimate;

    public LocationUpdate(PositionEstimate estimate) {
        this.estimate = estimate;
    }

    @Override
    public String toString() {
        // heading and headingChange are doubles, cast to float so all four print alike. Example: x
        // 0.5, y 0.7, heading 1.2, no change gives "0.5 0.7 1.2 0.0".
        return estimate.x + " " + estimate.y + " " + (float) estimate.heading + " " + (float) estimate.headingChange;
    }
}
