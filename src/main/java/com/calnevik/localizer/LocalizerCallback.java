package com.calnevik.localizer;

import com.calnevik.endpoint.indooraendpoint.model.ClassifyDistributionResponse;
import com.calnevik.endpoint.indooraendpoint.model.Notification2;
import com.calnevik.localizer.LocalizerException;

/**
 * Localizer events for clients. onIdUpdate may throw LocalizerException, and onError receives one.
 */
public interface LocalizerCallback {
    void onStart();

    void onStop();

    void onIdUpdate(String id) throws LocalizerException;

    void onDone();

    void onStage(int stage);

    void onProgress(int progress);


    void onPosition(ClassifyDistributionResponse position, int total);

    void onError(LocalizerException event);

    void onMessage(String s);

    void onMessagePair(String s1, String s2);

    void onResult(Notification2 result);
}
