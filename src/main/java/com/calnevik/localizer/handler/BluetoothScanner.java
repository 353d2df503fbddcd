/*
 * Collects raw BLE RSSI readings for a set of target beacons and periodically publishes per-device
 * averages as a ScanLog queued on the Localizer. The constructor checks BLE support and builds
 * address filters from the targets. It picks the legacy LeScanCallback path ("V1") on platforms
 * older than Lollipop or when adaptive signal detection is configured, and otherwise the
 * ScanFilter path ("V2"). Both callbacks feed the synchronized recordSample, which gathers samples
 * per address and, once a scan period has passed, averages, filters and queues them before
 * clearing its buffer. start and stop switch whichever path was chosen.
 */
package com.calnevik.localizer.handler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.api.client.util.DateTime;
import com.calnevik.endpoint.indooraendpoint.model.BeaconScanConfig;
import com.calnevik.endpoint.indooraendpoint.model.BeaconScanReading;
import com.calnevik.endpoint.indooraendpoint.model.BleDevice;
import com.calnevik.endpoint.indooraendpoint.model.ScanLog;
import com.calnevik.localizer.Localizer;
import com.calnevik.localizer.error.LocalizerErrorCode;
import com.calnevik.localizer.error.LocalizerException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothScanner {

    private Context context;
    private Localizer localizer;
    private BluetoothAdapter adapter;
    private long lastBatchTime;
    private String scanSummary;
    /**
     * Raw samples per address since the last batch; cleared every time a batch is published or
     * discarded.
     */
    private Hashtable<String, List<Float>> rssiSamples = new Hashtable<String, List<Float>>();
    /**
     * Latest name seen per address; unlike rssiSamples it is never cleared.
     */
    private Hashtable<String, String> deviceNames = new Hashtable<String, String>();
    private ScanSettings scanSettings;
    private List<ScanFilter> scanFilters;
    private List<BleDevice> targetBeacons = new ArrayList<BleDevice>();
    /**
     * Filled by buildFilters; used by both callbacks to recognise target beacons.
     */
    private Hashtable<String, BleDevice> targetsByAddress = new Hashtable<String, BleDevice>();
    private BluetoothLeScanner leScanner;
    private UUID[] serviceUuids;
    private Hashtable averageRssi = new Hashtable<String, Integer>();
    /**
     * Start time of the next published log, set when scanning is switched and after each published
     * batch.
     */
    private long scanStartTime;
    private BeaconScanConfig config = new BeaconScanConfig();
    private String scanMode;


    /**
     * The context must implement Localizer. Construction throws when the BLE check fails, which
     * includes an adapter that is merely disabled, because isBluetoothLeSupported then returns
     * false.
     */
    public BluetoothScanner(Context context, BeaconScanConfig config, List<BleDevice> targets) throws LocalizerException
    {
        this.context = context;
        this.localizer = (Localizer)context;
        this.scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        this.scanFilters = new ArrayList<>();
        this.config = config;
        this.targetBeacons = targets;

        if (!isBluetoothLeSupported())
        {
            throw new LocalizerException(LocalizerErrorCode.BLE_NOT_SUPPORTED, "Bluetooth LE not supported by this device");
        }

        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
        leScanner = adapter.getBluetoothLeScanner();

        if (adapter == null)
        {
            throw  new LocalizerException(LocalizerErrorCode.BLUETOOTH_UNAVAILABLE);
        }

        scanMode = "V2";

        // scanMode is fixed here, so later start and stop calls always use the same API and
        // callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ||
           config.getAdaptiveSignalDetection())
        {
            scanMode = "V1";
        }

        buildFilters();
    }

    /**
     * With null targets, targetsByAddress stays empty and this legacy callback records nothing.
     */
    private BluetoothAdapter.LeScanCallback leCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // startLeScan is given no filters, so this callback drops non-target addresses itself.
            // Each sample is recorded on a new thread, one thread at a time.
            if (!targetsByAddress.containsKey(device.getAddress()))
                return;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    recordSample(device, rssi);
                }
            }).start();
        }
    };

    /**
     * On the filtered path the platform matches target addresses and recordSample rechecks them;
     * scan failures are only logged and scanning is not restarted.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.v("BeaconHandler", "Some error occurred: "+errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            recordSample(device, result.getRssi());
        }
    };

    /**
     * Synchronized because samples arrive from the legacy path's threads and from scan callbacks,
     * and the buffers and timers are shared.
     */
    private synchronized void recordSample(BluetoothDevice device, int rssi)
    {
        String deviceName;

        // With no filters, meaning null or empty targets, every device is accepted here.
        if (!scanFilters.isEmpty() && !targetsByAddress.containsKey(device.getAddress()))
            return;

        deviceName = device.getName() == null ? "Unknown" : device.getName();

        String deviceAddress = device.getAddress();

        if (rssiSamples.containsKey(deviceAddress))
        {
            List<Float> samples = rssiSamples.get(deviceAddress);
            samples.add((float)rssi);
            rssiSamples.put(deviceAddress, samples);
        }
        else
        {
            List<Float> samples = new ArrayList<Float>();
            samples.add((float)rssi);
            rssiSamples.put(device.getAddress(), samples);
        }

        deviceNames.put(deviceAddress, deviceName);

        //Once a scan period has passed and more than one device was seen, publish the averages
        if (System.currentTimeMillis() - lastBatchTime > this.config.getScanPeriod() && rssiSamples.size() > 1) {

            // The label reports raw sample counts per device before averaging and filtering.
            logSummary();

            int count = 0;
            List<BeaconScanReading> readings = new ArrayList<BeaconScanReading>();

            for (Map.Entry<String,List<Float>> sample : rssiSamples.entrySet()) {

                List<Float> floats = sample.getValue();

                float total = 0;

                for (float f : floats)
                {
                    total += f;
                }

                // Plain mean of the samples, for example -60, -70 and -80 give -70.
                total = total / floats.size();

                // A limit of 0 disables the floor; otherwise the average must be strictly above
                // it, so limit -75 drops -75 and keeps -70.
                if (this.config.getReadingLimit() == 0 || total > this.config.getReadingLimit()) {
                    count++;

                    BeaconScanReading reading = new BeaconScanReading();
                    reading.setDeviceAddress(sample.getKey());
                    // The int cast truncates toward zero, so -70.6 is stored as -70.
                    reading.setRssi((int)total);
                    reading.setReadingCount(floats.size());
                    reading.setDeviceName(deviceNames.get(sample.getKey()));

                    readings.add(reading);
                    averageRssi.put(sample.getKey(), (int)total);
                }
            }

            // With fewer than two devices passing the floor, the batch is dropped and the timer
            // restarted, but scanStartTime is kept, so the next log also covers the dropped span.
            if (count < 2)
            {
                rssiSamples.clear();
                lastBatchTime = System.currentTimeMillis();
                return;
            }

            long now = System.currentTimeMillis();
            long delta = this.config.getScanPeriod()/2;
            // The created date is the middle of the period, e.g. period 2000 at time 10000 gives
            // 9000.
            long centered = now - delta;

            ScanLog scanLog = new ScanLog();
            scanLog.setBeaconData(readings);
            scanLog.setCreatedDate(new DateTime(centered));
            scanLog.setEndTime(now);
            scanLog.setStartTime(scanStartTime);

            // The next log starts exactly where this one ends.
            scanStartTime = now;

            this.localizer.queueSample("Beacon", "Add", scanLog);

            rssiSamples.clear();
            lastBatchTime = System.currentTimeMillis();
        }
    }

    private void setScanning(boolean enabled) {

        // Reset on both start and stop, so a restarted scan's first log begins at the restart.
        scanStartTime = System.currentTimeMillis();

        if (scanMode.equals("V1"))
        {
            setLegacyScanning(enabled);
        }
        else
        {
            setLollipopScanning(enabled);
        }
    }

    /**
     * Stopping must pass the same callback instance that started the scan.
     */
    private void setLegacyScanning(boolean enabled) {
        if(enabled) {
            adapter.startLeScan(leCallback);
        }
        else {
            adapter.stopLeScan(leCallback);
        }
    }

    private void setLollipopScanning(boolean enabled) {

        if(enabled) {
            leScanner.startScan(scanFilters, scanSettings, scanCallback);
        }
        else {
            leScanner.stopScan(scanCallback);
        }
    }

    /**
     * Builds a label with the device count and, for each address, its last four characters and
     * sample count, e.g. 00:11:22:33:AB:CD with 5 samples gives "B:CD(5)".
     */
    private void logSummary()
    {
        scanSummary = "";

        if (this.rssiSamples == null || this.rssiSamples.isEmpty())
            return;

        scanSummary += "Source #: " + this.rssiSamples.size();

        for (Map.Entry<String,List<Float>> sample : this.rssiSamples.entrySet())
        {
            List<Float> floats = sample.getValue();
            String address = sample.getKey();
            address = address.substring(address.length() - 4);
            scanSummary += ", " + address + "(" + floats.size() + ")";
        }

        this.localizer.setLabel(scanSummary);
    }

    /**
     * Creates one address filter per target and indexes targets by address, then in a second pass
     * collects the service UUIDs that targets have. Null targets leave both empty. A malformed
     * address or UUID throws inside the builders, and that is rethrown as LocalizerException.
     */
    private void buildFilters() throws LocalizerException
    {
        try
        {
            if (this.targetBeacons == null)
                return;

            this.scanFilters.clear();

            int count = 0;

            for (BleDevice beacon : this.targetBeacons)
            {
                this.targetsByAddress.put(beacon.getDeviceAddress(), beacon);

                if (beacon.getServiceUUID() != null)
                    count++;

                ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(beacon.getDeviceAddress()).build();
                this.scanFilters.add(filter);
            }

            if (count > 0)
            {
                this.serviceUuids = new UUID[count];

                count = 0;

                for (BleDevice beacon : this.targetBeacons)
                {
                    if (beacon.getServiceUUID() != null) {
                        serviceUuids[count] = UUID.fromString(beacon.getServiceUUID());
                        count++;
                    }
                }

            }
        }
        catch(Exception ex)
        {
            throw new LocalizerException(ex);
        }

    }

    /**
     * Restarting the batch timer makes the first batch wait a full scan period.
     */
    public void start() throws LocalizerException{
        lastBatchTime = System.currentTimeMillis();
        this.setScanning(true);
    }

    public void stop() throws LocalizerException
    {
        this.setScanning(false);
    }

    /**
     * Returns true only when the BLE feature exists and the adapter is enabled, and false when the
     * adapter is off. It throws BLE_NOT_SUPPORTED below Jelly Bean MR2 or without the feature, and
     * any runtime failure maps to the same error.
     */
    public boolean isBluetoothLeSupported() throws LocalizerException{

        try
        {
            boolean supported = false;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 )
                throw  new LocalizerException(LocalizerErrorCode.BLE_NOT_SUPPORTED, "Bluetooth LE not supported by this device");

            // Use this check to determine whether BLE is supported on the device.
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            {
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter.isEnabled())
                    supported = true;

                return supported;
            }
            else
            {
                throw  new LocalizerException(LocalizerErrorCode.BLE_NOT_SUPPORTED, "Bluetooth LE not supported by this device");
            }
        }
        catch (RuntimeException ex)
        {
            throw  new LocalizerException(LocalizerErrorCode.BLE_NOT_SUPPORTED, "Bluetooth LE not supported by this device");
        }
    }
}
