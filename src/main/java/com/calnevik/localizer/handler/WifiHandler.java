/*
 * Runs continuous Wi-Fi scans and queues each result set as a ScanLog on the Localizer.
 * startScanThread launches a ScanThread that prepares a Looper, registers this receiver for
 * scan-result broadcasts on that thread's handler, and registers the AlarmHandler, so onReceive
 * runs on that background thread. startScan opens a pending report and requests a scan; onReceive
 * fills it with every access point, queues it and at once requests the next scan, so scanning runs
 * back to back. With no network available, onReceive schedules an alarm and leaves the pending
 * report open.
 */
package com.calnevik.localizer.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.api.client.util.DateTime;
import com.calnevik.endpoint.indooraendpoint.model.ScanLog;
import com.calnevik.endpoint.indooraendpoint.model.WifiAccessPoint;
import com.calnevik.localizer.Localizer;
import com.calnevik.localizer.LocalizerMath;
import com.calnevik.localizer.error.LocalizerException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WifiHandler extends BroadcastReceiver {
    private boolean registered = false;
    private WifiManager wifiManager;
    private Context context;
    private Localizer localizer;
    public ScanThread scanThread;
    private boolean started;
    private boolean scanInProgress = false;
    private ScanLog pendingReport;
    private LocalizerMath connectivityHelper = new LocalizerMath();
    private AlarmHandler alarmHandler;


    /**
     * The context must implement Localizer; Wi-Fi is switched on unless it is already on or
     * turning on.
     */
    public WifiHandler(Context context) {

        this.context = context;
        this.localizer = (Localizer)context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (!wifiManager.isWifiEnabled() && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING)
            wifiManager.setWifiEnabled(true);

        alarmHandler = new AlarmHandler(context, this);
    }


    public void startScanThread() throws LocalizerException {

        try {

            // Registration happens later on the scan thread, so this flag only stops restarts once
            // that thread has registered.
            if (this.registered)
                return;

            scanThread = new ScanThread();
            scanThread.start();
        }
        catch(Exception ex)
        {
            throw new LocalizerException(ex);
        }
    }

    public void startScan() throws LocalizerException
    {
        try
        {
            // Only one scan request is outstanding at a time; calls made while waiting are
            // ignored.
            if (scanInProgress)
                return;

            scanInProgress = true;

            pendingReport = new ScanLog();
            pendingReport.setStartTime(System.currentTimeMillis());

            wifiManager.startScan();
        }
        catch(Exception ex)
        {
            throw new LocalizerException(ex);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            // Broadcasts arriving with no open report, such as scans requested elsewhere, are
            // ignored.
            if (pendingReport == null)
                return;

            //If no connectivity, schedule the alarm and skip this result
            if (!LocalizerMath.isNetworkAvailable(context)) {
                alarmHandler.scheduleAlarm();
                return;
            }

            List<ScanResult> scanResults = wifiManager.getScanResults();
            List<WifiAccessPoint> readings = new ArrayList<WifiAccessPoint>();

            for (ScanResult result: scanResults)
            {
                WifiAccessPoint reading = new WifiAccessPoint();
                reading.setBssid(result.BSSID);
                reading.setSsid(result.SSID);
                reading.setFrequency((float)result.frequency);
                reading.setLevel(result.level);

                readings.add(reading);
            }

            // Unlike the beacon logs, the created date here is the time the results arrived.
            pendingReport.setCreatedDate(new DateTime(new Date()));
            pendingReport.setEndTime(System.currentTimeMillis());
            pendingReport.setWifiData(readings);

            this.localizer.queueSample("Wifi", "Add", pendingReport);

            // State is cleared before startScan so its in-progress guard lets the next request
            // through.
            pendingReport = null;
            scanInProgress = false;

            startScan();
        }
        catch(Exception ex)
        {
            localizer.logException(new LocalizerException(ex));
        }
    }

    public class ScanThread extends Thread{

        public Handler handler;

        private void registerScanReceiver() throws LocalizerException{
            if (registered)
                return;

            // Passing this thread's handler delivers onReceive on the scan thread rather than the
            // main thread.
            context.registerReceiver(WifiHandler.this,
                    new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION),
                    "",
                    handler);

            alarmHandler.register();

            registered = true;
            started = true;
        }

        @Override
        public void run()
        {
            try
            {
                // The looper must be prepared before the Handler is created, because the Handler
                // attaches to the current thread's looper.
                Looper.prepare();

                handler = new Handler(){
                    @Override
                    public void handleMessage(Message msg){

                    }
                };

                registerScanReceiver();

                // Blocks for the life of the thread, processing the scan broadcasts.
                Looper.loop();
            }
            catch(Exception ex)
            {
                localizer.logException(new LocalizerException(ex));
            }

        }
    };

}
