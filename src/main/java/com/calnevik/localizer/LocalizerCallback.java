/*
 * Callbacks that a client implements to follow the localizer. They cover its lifecycle (ready,
 * started, stopped), position updates with a motion flag, raw and snapped compass headings, server
 * messages, error codes and debug text.
 */
package com.calnevik.localizer;

import com.calnevik.endpoint.indooraendpoint.model.ClassifyDistributionResponse;
import com.calnevik.endpoint.indooraendpoint.model.Notification2;
import com.calnevik.localizer.error.LocalizerException;

/**
 * Localizer events for clients. onServerUnreachable may throw LocalizerException, and onError
 * receives one.
 */
public interface LocalizerCallback {
    void onReady();

    void onStarted();

    void onStopped();

    void onServerUnreachable(String tag) throws LocalizerException;

    void onPositionUpdate(ClassifyDistributionResponse position, int motionFlag);

    void onError(LocalizerException event);

    void onErrorResponse(String code, String message);

    void onDebugMessage(String s);

    void onServerMessage(Notification2 message);

    void onSnappedHeading(int heading);

    void onRawHeading(int heading);
}
