/*
 * Starts a Wi-Fi scan through WifiHandler each time a one-shot alarm fires. register ties this
 * receiver to the com.calnevik.localizer.BROADCAST_ALARM action and must come before alarms can be
 * received. scheduleAlarm sets one wakeup alarm interval milliseconds ahead, so each further scan
 * needs another scheduleAlarm call. The Context must be a Localizer, which receives errors from
 * onReceive.
 */
package com.calnevik.localizer.handler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calnevik.localizer.Localizer;
import com.calnevik.localizer.error.LocalizerException;

/**
 * @hide
 */
public class AlarmHandler extends BroadcastReceiver {
	private Context context;
	private Localizer localizer;
	private WifiHandler wifiHandler;
	private AlarmManager alarmManager;
	private boolean registered = false;
	private int interval;

	public AlarmHandler(Context context, WifiHandler wifiHandler) {
		this.context = context;
		this.wifiHandler = wifiHandler;
		this.localizer = (Localizer) context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		setInterval(100);
	}
	
	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void register() throws LocalizerException {
		try {
			if(registered)
				return;
			context.registerReceiver(this, new IntentFilter("com.calnevik.localizer.BROADCAST_ALARM"));
			registered = true;
		} catch (Exception ex) {
			throw new LocalizerException(ex);
		}
	}
	
	public void scheduleAlarm() throws LocalizerException {
		try {
			int interval = getInterval();
			Intent intent = new Intent("com.calnevik.localizer.BROADCAST_ALARM");
			// FLAG_CANCEL_CURRENT with request code 0 replaces any pending intent for this action,
			// so only the latest schedule fires: with interval 100 it fires 100 ms after this
			// call.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
		} catch (Exception ex) {
			throw new LocalizerException(ex);
		} 
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			wifiHandler.startScan();
		} catch(Exception ex) {
			localizer.logException(new LocalizerException(ex));
		}
	}
}
