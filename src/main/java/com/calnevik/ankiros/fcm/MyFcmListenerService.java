/*
 * Receives each FCM message passed to onMessageReceived and hands it to PushController.
 * PushController builds the tap intent and broadcasts the text inside the app.
 */
package com.calnevik.ankiros.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFcmListenerService extends FirebaseMessagingService {
    private static final String TAG =
            "com.calnevik.ankiros.fcm.MyFcmListenerService";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.d(TAG, "push received");


        // Any failure while handling the message is caught and logged inside PushController, so
        // nothing is thrown back to the messaging service.
        PushController.processNotificationMessageFromForeground(this, message);

    }
}
