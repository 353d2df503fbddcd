package com.calnevik.sdk;

import android.app.IntentService;
import android.content.Intent;

public class NotificationUtils$NotificationActionService extends IntentService
{
    public NotificationUtils$NotificationActionService()
    {
        // The worker thread is named after this class. Intents it receives are ignored.
        super(NotificationUtils$NotificationActionService.class.getSimpleName());
    }

    @Override protected void onHandleIntent(Intent workIntent)
    {

    }
}
