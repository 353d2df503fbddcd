/*
 * Holds a nested IntentService. It is static and has a public no-argument constructor, so the
 * platform can create it on its own; its work runs on a worker thread.
 */
package com.calnevik.sdk;

import android.app.IntentService;
import android.content.Intent;

public class NotificationUtils {

    public static class NotificationActionService extends IntentService
    {
        public NotificationActionService()
        {
            // The worker thread is named after this class. Intents it receives are ignored.
            super(NotificationActionService.class.getSimpleName());
        }

        @Override protected void onHandleIntent(Intent workIntent)
        {

        }
    }
}
