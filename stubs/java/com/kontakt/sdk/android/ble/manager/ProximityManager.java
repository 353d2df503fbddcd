package com.kontakt.sdk.android.ble.manager;

import android.os.Handler;
import android.os.Looper;

import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.listeners.SecureProfileListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleScanStatusListener;

import java.util.ArrayList;

/**
 * STAND-IN for the Kontakt.io SDK (not served; a device library), with only what
 * BeaconHandlerKontakt calls. There is no radio here: the service is ready at once, scanning starts
 * and stops and tells its status listener so, and while it scans the profile listener is told
 * every device-update interval, on the main looper, of the profiles in range: none, since no beacon
 * profile is ever discovered. The localizer's replay string (the settings' scan data) is the way a
 * run feeds readings.
 */
public class ProximityManager {
    private final Configuration configuration = new Configuration();
    private SecureProfileListener secureProfileListener;
    private SimpleScanStatusListener scanStatusListener;
    private boolean connected;
    private boolean scanning;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            if (secureProfileListener != null) {
                secureProfileListener.onProfilesUpdated(new ArrayList<>());
            }
            handler.postDelayed(this, configuration.deviceUpdateCallbackInterval);
        }
    };

    public Configuration configuration() {
        return configuration;
    }

    public void setSecureProfileListener(SecureProfileListener listener) {
        this.secureProfileListener = listener;
    }

    public void setScanStatusListener(SimpleScanStatusListener listener) {
        this.scanStatusListener = listener;
    }

    /**
     * Calls the listener before returning, while the Kontakt.io SDK calls it later, once its
     * scanning service is bound.
     */
    public void connect(OnServiceReadyListener listener) {
        connected = true;
        listener.onServiceReady();
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScanning() {
        if (connected && !scanning) {
            scanning = true;
            if (scanStatusListener != null) {
                scanStatusListener.onScanStart();
            }
            handler.postDelayed(update, configuration.deviceUpdateCallbackInterval);
        }
    }

    public void stopScanning() {
        if (scanning) {
            scanning = false;
            handler.removeCallbacks(update);
            if (scanStatusListener != null) {
                scanStatusListener.onScanStop();
            }
        }
    }

    public void disconnect() {
        stopScanning();
        connected = false;
    }

    /** The scan settings; only the device-update interval has something to apply to. */
    public static class Configuration {
        private ScanPeriod scanPeriod;
        private ScanMode scanMode;
        private long deviceUpdateCallbackInterval;

        public Configuration scanPeriod(ScanPeriod scanPeriod) {
            this.scanPeriod = scanPeriod;
            return this;
        }

        public Configuration scanMode(ScanMode scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        public Configuration deviceUpdateCallbackInterval(long interval) {
            this.deviceUpdateCallbackInterval = interval;
            return this;
        }
    }
}
