/*
 * Built from one rotation-vector reading: four components and its time.
 */
package com.calnevik.localizer.sensor;

public class RotationSample {
    public RotationSample(float x, float y, float z, float w, long tim) {

    }
}
