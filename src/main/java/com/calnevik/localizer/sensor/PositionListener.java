/*
 * Receives SD's estimates, errors and lifecycle events; SD posts estimates to the main thread.
 */
package com.calnevik.localizer.sensor;

import com.calnevik.localizer.error.LocalizerException;

public interface PositionListener {
    void onUpdate(LocationUpdate update);
    void onError(LocalizerException e);
    void onStarted();
    void onInitialized();
    void onStopped();
}
