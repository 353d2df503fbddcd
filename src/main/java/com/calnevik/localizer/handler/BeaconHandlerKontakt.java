/*
 * An Android bound service that ranges BLE secure-profile beacons through the Kontakt SDK and
 * turns each batch of profile updates into a ScanLog queued on the Localizer. A client binds, then
 * calls initialize, which stores the config and optional deviceId and has startProximity configure
 * the ProximityManager, attach the listeners and rebuild the whitelist. Each onProfilesUpdated
 * callback runs handleProfiles. It filters profiles by whitelist and RSSI floor, can merge the
 * result with recent scans inside a time window, and queues the outcome. lastScanTime is shared
 * across callbacks, so each log starts where the previous callback ended.
 */
package com.calnevik.localizer.handler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.api.client.util.DateTime;
import com.calnevik.endpoint.indooraendpoint.model.BeaconScanConfig;
import com.calnevik.endpoint.indooraendpoint.model.BeaconScanReading;
import com.calnevik.endpoint.indooraendpoint.model.BleDevice;
import com.calnevik.endpoint.indooraendpoint.model.ScanLog;
import com.calnevik.localizer.Localizer;
import com.calnevik.localizer.error.LocalizerException;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.listeners.SecureProfileListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleScanStatusListener;
import com.kontakt.sdk.android.common.KontaktSDK;
import com.kontakt.sdk.android.common.profile.ISecureProfile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class BeaconHandlerKontakt extends Service{

    private final IBinder binder = new LocalBinder();
    /**
     * Placeholder until initialize replaces it with the caller's config, which handleProfiles and
     * mergeRecentScans read on every update.
     */
    private BeaconScanConfig settings = new BeaconScanConfig();
    /**
     * Keys are the device names from the list given to initialize, but handleProfiles looks up
     * each profile's unique id, so a profile is kept only when its unique id equals one of those
     * names.
     */
    private Hashtable<String, Boolean> whitelist = new Hashtable<>();
    private Localizer localizer;
    private String apiKey = "YOUR_KONTAKT_API_KEY";
    private ProximityManager proximityManager;
    /**
     * Set when scanning starts and again after every handleProfiles call, including failed or
     * empty ones; it becomes the start time of the next log.
     */
    private long lastScanTime;
    private String debugInfo;
    /**
     * Filtered scans in arrival order, oldest at the head, kept only when scanMinLevel is
     * non-zero; mergeRecentScans drops entries older than that many milliseconds.
     */
    private LinkedList<ScanLog> recentScans = new LinkedList<ScanLog>();
    private String deviceId;

    public BeaconHandlerKontakt() {
    }

    /**
     * Trims expired scans from the head, then builds one log stamped with the newest scan's times,
     * holding one reading per address taken from the newest scan that saw it. Example: window 5000
     * at time 20000 drops scans that ended before 15000; if address A read -70 at 16000 and -60 at
     * 19000, the merged log keeps -60. The buffer must be non-empty after trimming or peekLast
     * gives null; the caller adds the current scan, ending at currentTime, just before.
     */
    private ScanLog mergeRecentScans(long currentTime)
    {
        long cutOff = settings.getScanMinLevel();
        boolean isEmpty  = false;

        // The trim stops at the first unexpired head, which relies on scans being appended in time
        // order; isEmpty here just means the trim is done.
        while (!isEmpty && recentScans.size() > 0)
        {
            if (recentScans.peek().getEndTime() < currentTime-cutOff)
            {
                recentScans.poll();
            }
            else
            {
                isEmpty = true;
            }
        }

        ScanLog last = recentScans.peekLast();

        ScanLog result = new ScanLog();
        result.setCreatedDate(last.getCreatedDate());
        result.setEndTime(last.getEndTime());
        result.setStartTime(last.getStartTime());

        List<BeaconScanReading> deviceList = new ArrayList<BeaconScanReading>();

        Hashtable<String, Boolean> visits = new Hashtable<>();

        // Walking from the tail sees newer scans first, so visits keeps the newest reading for
        // each address and skips older duplicates.
        ListIterator<ScanLog> it = recentScans.listIterator(recentScans.size());

        while (it.hasPrevious()) {
            ScanLog current = it.previous();
            for (BeaconScanReading bsr : current.getBeaconData())
            {
                String address = bsr.getDeviceAddress();
                if (!visits.containsKey(address))
                {
                    visits.put(address, true);

                    // Fields are copied into a fresh reading, so edits to the merged log do not
                    // touch the reading objects held in the buffer.
                    BeaconScanReading reading = new BeaconScanReading();
                    reading.setDeviceAddress(bsr.getDeviceAddress());
                    reading.setDeviceName(bsr.getDeviceName());
                    reading.setRssi(bsr.getRssi());
                    reading.setReadingCount(bsr.getReadingCount());
                    reading.setBleDeviceId(bsr.getBleDeviceId());
                    reading.setCreatedDate(bsr.getCreatedDate());

                    deviceList.add(reading);
                }

            }
        }

        result.setBeaconData(deviceList);

        return result;
    }

    /**
     * Parses a semicolon-separated list of comma-separated records, taking field 0 as the address
     * and field 3 as the integer RSSI and ignoring the rest. Example: "A,x,y,-65;B,x,y,-70" gives
     * two readings. A record with fewer than four fields or a non-numeric RSSI throws, and
     * handleProfiles catches and logs that.
     */
    private ScanLog parseScanReport(String rawScan)
    {
        String[] beacons = rawScan.split(";");
        List<BeaconScanReading> readings = new ArrayList<BeaconScanReading>();

        for(int i = 0; i < beacons.length; i++)
        {
            String[] beacon = beacons[i].split(",");
            BeaconScanReading reading = new BeaconScanReading();
            reading.setDeviceAddress(beacon[0]);
            reading.setRssi(Integer.parseInt(beacon[3]));
            readings.add(reading);
        }

        long now = System.currentTimeMillis();
        long delta = settings.getScanPeriod()/2;
        // The created date is the midpoint of the scan period, for example period 2000 at time
        // 10000 gives 9000.
        long centered = now - delta;

        ScanLog scanLog = new ScanLog();
        scanLog.setBeaconData(readings);
        scanLog.setCreatedDate(new DateTime(centered));
        scanLog.setEndTime(now);
        scanLog.setStartTime(lastScanTime);

        return scanLog;
    }

    /**
     * Initializes the SDK, creates a manager bound to this service, and asks for ranging,
     * low-latency scans and profile-update callbacks at the configured scan period.
     */
    private void startProximity(BeaconScanConfig settings, List<BleDevice> devices)
    {
        KontaktSDK.initialize(apiKey);

        proximityManager = ProximityManagerFactory.create(this);

        com.kontakt.sdk.android.ble.configuration.ScanPeriod scanPeriod = ScanPeriod.RANGING;

        proximityManager.configuration()
                .scanPeriod(scanPeriod)
                .scanMode(ScanMode.LOW_LATENCY)
                .deviceUpdateCallbackInterval(settings.getScanPeriod());

        proximityManager.setSecureProfileListener(createProfileListener());
        proximityManager.setScanStatusListener(createScanStatusListener());

        // connect is asynchronous: scanning actually begins later, in onServiceReady.
        startRangingWhenReady();

        // Clears names from any earlier initialize; with a null or empty device list the whitelist
        // stays empty, so every profile is then skipped.
        this.whitelist.clear();

        if (devices != null && !devices.isEmpty())
        {
            for(BleDevice device : devices)
            {
                this.whitelist.put(device.getDeviceName(), true);
            }
        }
    }

    private void handleProfiles(List<ISecureProfile> profiles)
    {
        try
        {
            // When a non-empty deviceId was supplied, each update queues a log parsed from that
            // string and ignores the profiles entirely.
            if (hasDeviceId())
            {
                ScanLog log = parseScanReport(deviceId);
                this.localizer.queueSample("Beacon", "Add", log);
                return;
            }

            // An empty profile list queues nothing, though the finally block still advances
            // lastScanTime.
            if (!profiles.isEmpty())
            {
                int count = 0;
                Iterator<ISecureProfile> it;

                List<BeaconScanReading> readings = new ArrayList<BeaconScanReading>();

                // The label starts with the source count and gains ", name(rssi)" for each
                // accepted profile.
                this.debugInfo = "Source #: " + profiles.size();

                for(it = profiles.iterator(); it.hasNext(); )
                {
                    ISecureProfile profile = it.next();

                    if (!this.whitelist.containsKey(profile.getUniqueId()))
                    {
                        continue;
                    }

                    // A reading limit of 0 turns the floor off; otherwise weaker profiles are
                    // skipped, e.g. limit -80 drops -85 and keeps -75.
                    if ((this.settings.getReadingLimit() != 0 && profile.getRssi() < this.settings.getReadingLimit())) {
                        continue;
                    }

                    BeaconScanReading reading = new BeaconScanReading();
                    reading.setDeviceAddress(profile.getUniqueId());
                    reading.setRssi(profile.getRssi());
                    reading.setReadingCount(1);
                    reading.setDeviceName(profile.getName());

                    readings.add(reading);

                    count++;

                    // A fixed name prefix is stripped to keep the label short.
                    this.debugInfo += ", " + profile.getName().replace("Calnevik_", "") + "("+profile.getRssi()+")";
                }

                long now = System.currentTimeMillis();
                long delta = this.settings.getScanPeriod()/2;
                long centered = now - delta;

                ScanLog scanLog = new ScanLog();
                scanLog.setBeaconData(readings);
                scanLog.setCreatedDate(new DateTime(centered));
                scanLog.setEndTime(now);
                scanLog.setStartTime(lastScanTime);

                // With merging on, every filtered scan is buffered, even one with no readings, so
                // the merge window counts it; the merge trims the buffer.
                if (this.settings.getScanMinLevel() != 0)
                    recentScans.add(scanLog);

                // The merged log replaces the single scan, and count and label are rebuilt over
                // its readings, so the label loses its source-count header. The RSSI floor is
                // reapplied only to the count, and readings below it stay in the log.
                if (this.settings.getScanMinLevel() != 0) {
                    ScanLog consolidatedScan = mergeRecentScans(now);
                    scanLog = consolidatedScan;
                    this.debugInfo = "";
                    count = 0;
                    for (BeaconScanReading reading : scanLog.getBeaconData())
                    {
                        if (this.settings.getReadingLimit() != 0 && reading.getRssi() < this.settings.getReadingLimit()) {
                            continue;
                        }

                        count++;

                        this.debugInfo += ", " + reading.getDeviceName().replace("Calnevik_", "") + "(" + reading.getRssi() + ")";
                    }
                }

                // A log is queued and the label updated only when at least one reading was
                // counted.
                if (count != 0) {
                    this.localizer.queueSample("Beacon", "Add", scanLog);
                    this.localizer.setLabel(debugInfo);
                }
            }
        }
        catch(Exception ex)
        {
            this.localizer.logException(new LocalizerException(ex));
        }
        finally {

            // Runs on success, failure and the deviceId early return alike, so the next log always
            // starts at the end of this callback.
            this.lastScanTime = System.currentTimeMillis();
        }

    }

    /**
     * Only onProfilesUpdated drives processing; discovery and loss events are just logged.
     */
    private SecureProfileListener createProfileListener() {
        return new SecureProfileListener() {
            @Override
            public void onProfileDiscovered(ISecureProfile profile) {
                Log.i("BeaconHandlerKontaktIo", "onProfileDiscovered: " + profile.toString());
            }

            @Override
            public void onProfileLost(ISecureProfile profile) {
                Log.e("BeaconHandlerKontaktIo", "onProfileLost: " + profile.toString());
            }

            @Override
            public void onProfilesUpdated(List<ISecureProfile> profiles) {
                Log.i("BeaconHandlerKontaktIo", "onProfilesUpdated: " + profiles.size());

                handleProfiles(profiles);
            }

        };
    }

    private SimpleScanStatusListener createScanStatusListener() {
        return new SimpleScanStatusListener() {
            @Override
            public void onScanStart() {
                Log.i("BeaconHandlerKontaktIo", "onScanStart: ");
            }

            @Override
            public void onScanStop() {
                Log.i("BeaconHandlerKontaktIo", "onScanStop: ");
            }
        };
    }

    public void reset()
    {

    }

    /**
     * The context must implement Localizer or the cast throws; config and deviceId are stored
     * before startProximity because the callbacks it wires up read them.
     */
    public void initialize(Context context, BeaconScanConfig config, List<BleDevice> devices, String deviceId) throws LocalizerException{

        this.localizer = (Localizer)context;
        this.settings = config;
        this.deviceId = deviceId;
        startProximity(this.settings, devices);
    }

    private boolean hasDeviceId()
    {
        return this.deviceId != null && !this.deviceId.isEmpty();
    }

    /**
     * No-op if initialize never ran or no scan is active; the manager stays connected until
     * onDestroy.
     */
    public void stopScanning(){

        if(this.proximityManager == null || !this.proximityManager.isScanning())
        {
            return;
        }

        this.proximityManager.stopScanning();
    }

    /**
     * In-process binding hands clients this instance directly, which is how they reach initialize
     * and stopScanning.
     */
    public class LocalBinder extends Binder {
        public BeaconHandlerKontakt getService() {
            return BeaconHandlerKontakt.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void startRangingWhenReady() {
        proximityManager.connect(new OnServiceReadyListener() {
            @Override
            public void onServiceReady() {
                // Guards against starting a second scan when the manager is already scanning.
                if (proximityManager.isScanning()) {
                    return;
                }

                // Resetting here makes the first log start when scanning begins, not when the
                // service was set up.
                lastScanTime = System.currentTimeMillis();

                proximityManager.startScanning();
            }
        });
    }


    //Lifecycle------------------------------------------------------------------------

    @Override
    public void onCreate() {
        // The service is being created
        try
        {
            super.onCreate();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            this.localizer.logException(new LocalizerException(ex));
        }
    }

    @Override
    public void onDestroy() {
        // The service is no longer used and is being destroyed
        try {
            // Disconnecting and nulling the manager makes any later stopScanning call return
            // early.
            if (proximityManager != null)
            {
                proximityManager.disconnect();
                proximityManager = null;
            }
            super.onDestroy();
        }
        catch(Exception ex)
        {
            this.localizer.logException(new LocalizerException(ex));
        }
    }
}
