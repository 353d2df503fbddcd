/*
 * Keeps the ten newest rotation samples in a ring; push advances index before writing, so the
 * first sample lands in slot 1.
 */
package com.calnevik.localizer.sensor;

import com.calnevik.localizer.error.LocalizerException;

public class RotationBuffer {

    int index = 0;
    int capacity = 10;
    RotationSample[] samples = new RotationSample[capacity];

    public void push(RotationSample sample) throws LocalizerException{
        try {
            index = (index + 1) % capacity;
            samples[index] = sample;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }
}
