/*
 * Ring of the ten newest acceleration samples; latest returns the last pushed one, or null before
 * any push.
 */
package com.calnevik.localizer.sensor;

public class SampleBuffer {

    int index = 0;
    int capacity = 10;
    SensorSample[] samples = new SensorSample[capacity];

    public SensorSample latest() {return samples[index];}

    public void push(SensorSample sample) {
        index = (index + 1) % capacity;
        samples[index] = sample;
    }
}
