/*
 * Base activity that shows a push notification dialog while it is in the foreground. A local
 * broadcast with action "push_received_action" carries the title, body, image URL and pending
 * intent. The receiver replaces any dialog already shown under the tag "PUSH_DIALOG" with a new
 * one built from those extras.
 */
package com.calnevik.ankiros.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calnevik.ankiros.fragment.PushNotificationDialogFragment;

public class BaseActivity extends AppCompatActivity {
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("PUSH_DIALOG");
            if (fragment != null) {
                // The cast assumes only push dialogs use this tag.
                PushNotificationDialogFragment prevPushDialog = (PushNotificationDialogFragment) fragment;
                prevPushDialog.dismiss();
            }
            // Missing string extras arrive as null.
            PushNotificationDialogFragment notificationDialogFragment = PushNotificationDialogFragment.getInstance(intent.getStringExtra("title"),
                    intent.getStringExtra("body"),
                    intent.getStringExtra("imageUrl"),
                    (PendingIntent) intent.getParcelableExtra("pendingIntent"));

            notificationDialogFragment.show(getSupportFragmentManager(), "PUSH_DIALOG");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on resume and unregistering on pause means broadcasts sent while the
        // activity is paused are never received, so no dialog is shown on a stopped activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("push_received_action"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }
}
