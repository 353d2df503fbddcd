/*
 * Listens for local push broadcasts while a CalnevikActivity-based screen is resumed, and turns
 * each one into a dialog that carries the title, body, image URL and pending intent extras.
 */
package com.calnevik.ankiros.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calnevik.ankiros.fragment.PushNotificationDialogFragment;
import com.calnevik.sdk.CalnevikActivity;

/**
 * Same push dialog handling as BaseActivity, for screens built on CalnevikActivity.
 */
public class BaseCalnevikActivity extends CalnevikActivity {
    /**
     * Held in a field so that the same instance is registered in onResume and later unregistered
     * in onPause.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("PUSH_DIALOG");
            // Dismissing the previous dialog first keeps a newer push from stacking on top of an
            // older one under the same tag.
            if (fragment != null) {
                PushNotificationDialogFragment prevPushDialog = (PushNotificationDialogFragment) fragment;
                prevPushDialog.dismiss();
            }
            PushNotificationDialogFragment notificationDialogFragment = PushNotificationDialogFragment.getInstance(intent.getStringExtra("title"),
                    intent.getStringExtra("body"),
                    intent.getStringExtra("imageUrl"),
                    (PendingIntent) intent.getParcelableExtra("pendingIntent"));

            // The tag written here is the one looked up above on the next broadcast.
            notificationDialogFragment.show(getSupportFragmentManager(), "PUSH_DIALOG");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("push_received_action"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with onResume, so pushes arriving while the screen is paused are dropped rather
        // than queued.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }
}
