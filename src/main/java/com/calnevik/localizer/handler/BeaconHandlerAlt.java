/*
 * Runs a bound Android Service that ranges BLE beacons with the AltBeacon library and turns each
 * ranging cycle into a ScanLog sample queued on the Localizer. initialize must come first: it
 * stores the Context, which must be a Localizer, builds the allowed address list, and creates and
 * configures the BeaconManager. bindBeaconService then binds, and onBeaconServiceConnect installs
 * the range notifier and starts ranging every region. handleRangedBeacons either replays preset
 * scanData or filters live beacons by address and signal floor, optionally merges the last five
 * seconds, and queues the result. Each log's start time is the time the previous cycle finished,
 * held in lastScanTime.
 */
package com.calnevik.localizer.handler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.api.client.util.DateTime;
import com.calnevik.endpoint.indooraendpoint.model.BeaconScanConfig;
import com.calnevik.endpoint.indooraendpoint.model.BeaconScanReading;
import com.calnevik.endpoint.indooraendpoint.model.BleDevice;
import com.calnevik.endpoint.indooraendpoint.model.ScanLog;
import com.calnevik.endpoint.indooraendpoint.model.VenueUuid;
import com.calnevik.localizer.Localizer;
import com.calnevik.localizer.error.LocalizerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * @hide
 */
public class BeaconHandlerAlt extends Service implements BeaconConsumer {
    private BeaconScanConfig settings;
    private BeaconManager beaconManager;
		
	private Context context;
    private Localizer localizer;
	private Region region;
    private List<Region> regions;
	/**
	 * Allowed keys for live beacons, as Bluetooth addresses or major:minor strings; an empty list
	 * lets every beacon through.
	 */
	private List<String> deviceAddresses;
	
	/**
	 * Set when ranging starts and after every cycle; used as the next log's start time.
	 */
	private long lastScanTime;
	private List<BleDevice> knownDevices;
	
	/**
	 * When non-empty, each cycle queues this text instead of the live beacons.
	 */
	private String scanData;
	/**
	 * Recent cycle logs in arrival order, kept only while scanMinLevel is nonzero.
	 */
	private LinkedList<ScanLog> scanLog;

	/**
	 * True when the device id is outside isSupportedId's list; keys then become major:minor
	 * instead of the Bluetooth address.
	 */
	private boolean useMajorMinor;
	private String statusText;


	private final IBinder binder = new LocalBinder();

	/**
	 * Starts with empty lists so the address filter and region loop work before any data arrives.
	 */
	public BeaconHandlerAlt() {
        settings = new BeaconScanConfig();
        knownDevices = new ArrayList<>();
		deviceAddresses = new ArrayList<>();
        regions = new ArrayList<>();
		scanLog = new LinkedList<>();
		useMajorMinor = false;
	}

    /**
     * Expects entries separated by ; with comma-separated fields, using field 0 as the address and
     * field 3 as the RSSI: AA,x,y,-70 gives address AA at -70. An entry with fewer than four
     * fields or a non-numeric RSSI throws, and the caller then logs the whole cycle as an
     * exception.
     */
    private ScanLog parseScanData(String scanData) {
        String[] data = scanData.split(";");
        List<BeaconScanReading> readings = new ArrayList<>();

        for(int i = 0; i < data.length; i++) {
            String[] measurement = data[i].split(",");
            BeaconScanReading reading = new BeaconScanReading();
            reading.setDeviceAddress(measurement[0]);
            reading.setRssi(Integer.parseInt(measurement[3]));
            readings.add(reading);
        }

        long now = System.currentTimeMillis();
        // Dated at the middle of the scan window: scanPeriod 1100 and now 10000 give 9450.
        long midScanTime = now - (settings.getScanPeriod() / 2);
        ScanLog results = new ScanLog();
        results.setBeaconData(readings);
        results.setCreatedDate(new DateTime(midScanTime));
        results.setEndTime(now);
        results.setStartTime(lastScanTime);

        return results;
    }

	private void configureBeaconManager(BeaconScanConfig settings, List<VenueUuid> venueUuids, List<BleDevice> devices) {
        beaconManager = BeaconManager.getInstanceForApplication(context);
        BeaconManager.setAndroidLScanningDisabled(settings.getAdaptiveSignalDetection());

        // Only the layout from getBroadcastPowerSetting is kept as a parser, so beacons of other
        // layouts are not reported.
        beaconManager.getBeaconParsers().clear();
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(settings.getBroadcastPowerSetting()));

        // Foreground and background both scan for scanPeriod and differ only in the pause between
        // scans; background mode is set off here, so the foreground pause applies.
        beaconManager.setBackgroundBetweenScanPeriod(settings.getBatteryBasedSamplingPeriod());
        beaconManager.setBackgroundScanPeriod(settings.getScanPeriod());
        beaconManager.setForegroundBetweenScanPeriod(settings.getForegroundBeaconScanPeriod());
        beaconManager.setForegroundScanPeriod(settings.getScanPeriod());
        beaconManager.setBackgroundMode(false);

        // Each venue UUID becomes a region matching that id1 with any major and minor; without
        // venue UUIDs a single region matching every beacon is used.
        if(venueUuids != null && !venueUuids.isEmpty()) {
            regions.clear();
            for(VenueUuid venueUuid : venueUuids) {
                region = new Region(venueUuid.getUuid(), Identifier.fromUuid(UUID.fromString(venueUuid.getUuid())), null, null);
                regions.add(region);
            }
        } else {
            region = new Region("all", null, null, null);
            regions.add(region);
        }
    }
	
	private void handleRangedBeacons(Collection<Beacon> beacons, Region region) {
		try {
			Log.w("BeaconHandlerAlt", "beacons: " + beacons.size());
			if(hasScanData()) {
				ScanLog results = parseScanData(scanData);
				// Replayed logs skip the address filter, the signal floor and the merge.
				localizer.queueSample("Beacon", "Add", results);
			} else if(!beacons.isEmpty()) {
				List<BeaconScanReading> readings = new ArrayList<>();
				statusText = "Source #: " + beacons.size();
				Iterator<Beacon> iterator = beacons.iterator();
				int validBeaconCount = 0;
				String validBeacons = "";
				while (iterator.hasNext()) {
					Beacon beacon = iterator.next();
					String deviceName = beacon.getBluetoothName() == null ? "" : beacon.getBluetoothName();
					// The parser layout must give numeric id2 and id3; otherwise parseInt throws
					// and the whole cycle goes to the exception log.
					int major = Integer.parseInt(beacon.getId2().toString());
					int minor = Integer.parseInt(beacon.getId3().toString());
					int rssi = beacon.getRssi();
					// This key must take the same form loadDeviceAddresses built, or the filter
					// below rejects the beacon.
					String deviceAddress = useMajorMinor ? major + ":" + minor : beacon.getBluetoothAddress();

					if(!deviceAddresses.isEmpty() && !deviceAddresses.contains(deviceAddress)) {
						Log.w("BeaconHandlerAlt", "skipped deviceAddress: " + deviceAddress);
						continue;
					}

					// A readingLimit of 0 turns the signal floor off; with -90, a beacon at -95 is
					// skipped and one at -90 is kept.
					if(settings.getReadingLimit() != 0 && rssi < settings.getReadingLimit())
						continue;

					BeaconScanReading reading = new BeaconScanReading();
					reading.setDeviceAddress(deviceAddress);
					reading.setRssi(rssi);
					reading.setReadingCount(1);
					reading.setDeviceName(deviceName);
					reading.setMajor(major);
					reading.setMinor(minor);
					readings.add(reading);
					validBeaconCount++;
					validBeacons += deviceAddress + " ";
					statusText += ", " + deviceName.replace("Calnevik_","") + "(" + rssi + ")";
				}
				Log.w("BeaconHandlerAlt", "validBeacons (" + validBeaconCount + ") : " + validBeacons);
				long now = System.currentTimeMillis();
				long midScanTime = now - (settings.getScanPeriod()/2);
				ScanLog results = new ScanLog();
				results.setBeaconData(readings);
				results.setCreatedDate(new DateTime(midScanTime));
				results.setEndTime(now);
				results.setStartTime(lastScanTime);

				// A nonzero scanMinLevel replaces this cycle's readings with the merge of the last
				// five seconds; only then are cycles kept, and the merge trims them.
				if(settings.getScanMinLevel() != 0)
					scanLog.add(results);
				if(settings.getScanMinLevel() != 0)
					results = mergeScanLog(now);

				// The status text and count are rebuilt from the final readings, since a merge can
				// bring back devices not seen in this cycle.
				statusText = "";
				validBeaconCount = 0;
				Iterator<BeaconScanReading> readingIterator = results.getBeaconData().iterator();

				while(readingIterator.hasNext()) {
					BeaconScanReading reading = readingIterator.next();
					if(settings.getReadingLimit() != 0 && reading.getRssi() < settings.getReadingLimit())
						continue;
					validBeaconCount++;
					statusText += ", " + reading.getDeviceName().replace("Calnevik_","") + "(" + reading.getRssi() + ")";
				}

				// A cycle with no reading at or above the limit queues nothing and leaves the
				// label as it was.
				if(validBeaconCount != 0) {
                    localizer.queueSample("Beacon", "Add", results);
					localizer.setLabel(statusText);
				}
			}
		} catch (Exception ex) {
			localizer.logException(new LocalizerException(ex));
		} finally {
			// Runs even when the cycle throws, so the next log's start time stays current.
			lastScanTime = System.currentTimeMillis();
		}
	}

    private boolean isSupportedId(long deviceId) {
        // Ids not in this list make initialize switch to major:minor keys.
        long[] availableIds = {2, 354, 527, 605, 2266, 2490, 2501, 6559, 6560, 617};
        for(int i = 0; i < availableIds.length; i++) {
            if(deviceId == availableIds[i])
                return true;
        }
        return false;
    }
	
	/**
	 * Merges logs whose endTime lies within 5000 ms of now: now 20000 drops logs ending before
	 * 15000. The caller just appended a log ending at now, so the queue is never empty here.
	 * Head-only trimming relies on endTime rising along the queue. Walking newest first, the
	 * newest reading per address wins; readings are copied, queued logs stay unchanged.
	 */
	private ScanLog mergeScanLog(long now) {
		int minPeriod = settings.getScanMinLevel();

		boolean found = false;

		while(!found && scanLog.size() > 0) {
			ScanLog log = scanLog.peek();
			if(log.getEndTime() < (now-5000)) {
				scanLog.poll();
			} else {
				found = true;
			}
		}

		// The last log is the one just added, so the merged log keeps this cycle's times.
		ScanLog current = scanLog.peekLast();
		ScanLog newScanLog = new ScanLog();
		newScanLog.setCreatedDate(current.getCreatedDate());
		newScanLog.setEndTime(current.getEndTime());
		newScanLog.setStartTime(current.getStartTime());
		List<BeaconScanReading> readings = new ArrayList<BeaconScanReading>();
		Hashtable<String,Boolean> addresses = new Hashtable<String,Boolean>();
		// Starting the iterator at size lets hasPrevious walk from the newest log back.
		ListIterator<ScanLog> iterator = scanLog.listIterator(scanLog.size());
		Log.w("BeaconHandlerAlt", "scanLogQueue.size():" + scanLog.size());
		while(iterator.hasPrevious()){
			ScanLog tmp = iterator.previous();
			for(BeaconScanReading reading : tmp.getBeaconData()) {
				String key = reading.getDeviceAddress();
				if(!addresses.containsKey(key)) {
					addresses.put(key, true);
					BeaconScanReading lastBsr = new BeaconScanReading();
					lastBsr.setDeviceAddress(reading.getDeviceAddress());
					lastBsr.setDeviceName(reading.getDeviceName());
					lastBsr.setRssi(reading.getRssi());
					lastBsr.setReadingCount(reading.getReadingCount());
					lastBsr.setBleDeviceId(reading.getBleDeviceId());
					lastBsr.setMajor(reading.getMajor());
					lastBsr.setMinor(reading.getMinor());
					lastBsr.setCreatedDate(reading.getCreatedDate());
					readings.add(lastBsr);
				}
			}
		}
		newScanLog.setBeaconData(readings);
		return newScanLog;
	}

    private boolean hasScanData() {
        return (scanData != null && !scanData.isEmpty());
    }

	private void loadDeviceAddresses() {
		if(knownDevices != null) { // only allow preconfigured devices.
			for(BleDevice device : knownDevices) {
				String address = useMajorMinor ?
								device.getMajor() + ":" + device.getMinor() :
								device.getDeviceAddress();
				deviceAddresses.add(address);
			}
		}
	}

    /**
     * beaconManager exists only after initialize, so this must come after it.
     */
    public void bindBeaconService() {
        beaconManager.bind(this);
    }

	public void initialize(Context context, BeaconScanConfig settings, List<VenueUuid> venueUuids, List<BleDevice> devices, String scanData, long deviceId) throws LocalizerException {
		this.context = context;
		this.localizer = (Localizer)context;
		this.settings = settings;
		this.knownDevices = devices;
		this.scanData = scanData;
		if(!isSupportedId(deviceId))
			this.useMajorMinor = true;
        // Must follow the isSupportedId check, because the keys built here depend on
        // useMajorMinor.
        loadDeviceAddresses();
		configureBeaconManager(settings, venueUuids, devices);
	}

    public void startRanging() {
        try {
            // Start time for the first cycle's log.
            lastScanTime = System.currentTimeMillis();
            for(Region rgn : regions) {
                beaconManager.startRangingBeaconsInRegion(rgn);
            }
        } catch(RemoteException ex) {
            localizer.logException(new LocalizerException(ex));
        }
    }

	/**
	 * Stops every region started in startRanging; the regions stay in the list for a later
	 * restart.
	 */
	public void stopRanging() {
		try {
			for(Region rgn : regions) {
				beaconManager.stopRangingBeaconsInRegion(rgn);
			}
		} catch(RemoteException ex) {
			localizer.logException(new LocalizerException(ex));
		}
	}
	
	@Override
	public void onBeaconServiceConnect() {
        // Ranging callbacks go to handleRangedBeacons, so the notifier is set before ranging
        // starts.
        beaconManager.setRangeNotifier(new RangeNotifier() {
            @Override public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region)
            {
                handleRangedBeacons(beacons, region);
            }
        });
		startRanging();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Clients in the same process reach this instance through LocalBinder.getService.
		return binder;
	}
	
	@Override 
    public void onCreate() {
        try {
        	super.onCreate();
        } catch (Exception e) {
        	e.printStackTrace();
			localizer.logException(new LocalizerException(e));
        }
    }
    
    @Override 
    public void onDestroy() {
        try {
            super.onDestroy();
			// Unbinds only if initialize created the manager.
			if (beaconManager != null) {
				beaconManager.unbind(this);
			}
        } catch (Exception e) {
        	localizer.logException(new LocalizerException(e));
        }
    }
	
	public class LocalBinder extends Binder {
		public BeaconHandlerAlt getService() {
			return BeaconHandlerAlt.this;
		}
	}
}
