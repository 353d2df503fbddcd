/*
 * Estimates a device's indoor position from one BLE beacon scan, using the venue data held in the
 * init response. localize checks the request and drops readings weaker than the configured RSSI
 * threshold. It then picks a level from the levels of the two strongest known beacons. On a level
 * change it snaps the current position to the nearest floor entry point of the old level and then
 * of the new one. It weights the strongest beacons on that level with a geometric decay, reports
 * the top-weighted beacon's coordinates in the scan log, and changes the request it is given as it
 * goes.
 */
package com.calnevik.localizer;

import android.graphics.PointF;
import android.util.Log;

import com.calnevik.endpoint.indooraendpoint.model.BeaconScanReading;
import com.calnevik.endpoint.indooraendpoint.model.BleDevice;
import com.calnevik.endpoint.indooraendpoint.model.ClassifyDistributionRequest;
import com.calnevik.endpoint.indooraendpoint.model.ClassifyDistributionResponse;
import com.calnevik.endpoint.indooraendpoint.model.DeviceStatus;
import com.calnevik.endpoint.indooraendpoint.model.Floor;
import com.calnevik.endpoint.indooraendpoint.model.Identifier2;
import com.calnevik.endpoint.indooraendpoint.model.Level;
import com.calnevik.endpoint.indooraendpoint.model.Location;
import com.calnevik.endpoint.indooraendpoint.model.LocalizerInitResponse;
import com.calnevik.endpoint.indooraendpoint.model.NavigationGraph;
import com.calnevik.endpoint.indooraendpoint.model.NavigationVertex;
import com.calnevik.endpoint.indooraendpoint.model.NavigationVertex2;
import com.calnevik.endpoint.indooraendpoint.model.Point2;
import com.calnevik.endpoint.indooraendpoint.model.PositionEstimate;
import com.calnevik.endpoint.indooraendpoint.model.ScanLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class BeaconLocalizer {

    /**
     * Venue description that supplies levels, BLE devices and device settings; every lookup in
     * this class reads it, and it is only assigned in the constructor.
     */
    private LocalizerInitResponse initResponse;

    /**
     * Maps a beacon address to its parent level id; keys are the addresses exactly as stored,
     * unlike findBleDevice, which compares upper-cased and trimmed addresses.
     */
    private Hashtable<String, Long> bleDeviceLevels = new Hashtable<String, Long>();

    public BeaconLocalizer(LocalizerInitResponse initResponse) {
        this.initResponse = initResponse;
        // Requires a non-null device list, and each device must have a parent level, or
        // construction throws.
        this.bleDeviceLevels = buildDeviceLevelMap(initResponse.getBleDevices());
    }



    /**
     * A venue with one level always gets that level. Otherwise readings are mapped to levels
     * strongest first, skipping unknown beacons and ids not above zero, and the level changes only
     * when the first two matches agree. E.g. matches on levels 5, 5, 7 give 5, while 5, 7 or a
     * single match give the request's current level.
     */
    private long pickLevelId(ClassifyDistributionRequest currentRequest, long currentLevelId) {
        List<Level> allLevels = initResponse.getLevels();
        if (allLevels.size() == 1) {
            return allLevels.get(0).getId();
        }

        if (bleDeviceLevels == null || bleDeviceLevels.isEmpty()) {
            throw new IllegalArgumentException("bleDeviceLevelHash == null || bleDeviceLevelHash.isEmpty()");
        }

        List<BeaconScanReading> adjacentReadings = currentRequest.getFilteredScanLog().getBeaconData();
        // Sorting ascending by RSSI and then reversing puts the strongest, least negative signal
        // first; this reorders the request's filtered list in place.
        Collections.sort(adjacentReadings, rssiComparator);
        Collections.reverse(adjacentReadings);

        List<Long> foundLevelIds = new ArrayList<Long>();
        for (int i = 0; i < adjacentReadings.size(); i++) {
            BeaconScanReading reading = adjacentReadings.get(i);
            Long levelId = bleDeviceLevels.get(reading.getDeviceAddress());
            if (levelId != null && levelId > 0) {
                foundLevelIds.add(levelId);
            }
        }

        if (foundLevelIds.size() < 2 || !foundLevelIds.get(0).equals(foundLevelIds.get(1))) {
            return currentRequest.getLevelId();
        } else {
            return foundLevelIds.get(0);
        }
    }

    /**
     * Finds the start level's entry point nearest the current position, then the end level's entry
     * point nearest that point, or nearest the original coordinates if the start level has none.
     * Returns the end-level point, or null; on an exception it prints the trace and returns the
     * last point found.
     */
    private PointF refinePose(ClassifyDistributionRequest request, Long startLevelId, Long endLevelId) {

        PointF referencePoint = null;
        try {
            float sourceX = request.getCurrentPosition().getPositionX();
            float sourceY = request.getCurrentPosition().getPositionY();

            referencePoint = nearestPointOnLevel(startLevelId, sourceX, sourceY);
            if (referencePoint != null) {
                sourceX = referencePoint.x;
                sourceY = referencePoint.y;
            }

            referencePoint = nearestPointOnLevel(endLevelId, sourceX, sourceY);
            if (referencePoint != null) {
                float destY = referencePoint.y;
                float destX = referencePoint.x;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return referencePoint;
    }

    /**
     * Linear scan comparing upper-cased, trimmed addresses, so "aa:bb " matches "AA:BB". Returns
     * null when nothing matches, and throws on an empty address or an empty device list.
     */
    private BleDevice findBleDevice(String deviceMac) {
        if (deviceMac == null || deviceMac.isEmpty()) {
            throw new IllegalArgumentException("deviceAddress == null");
        }
        List<BleDevice> bleDevices = initResponse.getBleDevices();
        if (bleDevices == null || bleDevices.isEmpty()) {
            throw new IllegalArgumentException("bleDevices == null");
        }
        for (final BleDevice device : bleDevices) {
            if (device.getDeviceAddress().toUpperCase().trim().equals(deviceMac.toUpperCase().trim())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Builds a new ScanLog with the same metadata and only the readings at or above rssiLevel; a
     * level of 0 keeps all. E.g. with -80, readings at -75 and -80 stay and -81 is dropped. The
     * kept reading objects are shared with the original list. Returns null if the log or its
     * readings list is null.
     */
    private ScanLog filterScanRecord(ScanLog originalScanRecord, int rssiLevel) {
        if (originalScanRecord == null || originalScanRecord.getBeaconData() == null) return null;
        List<BeaconScanReading> beaconDataListCopy = new ArrayList<BeaconScanReading>();
        List<BeaconScanReading> beaconDataList = originalScanRecord.getBeaconData();

        for (BeaconScanReading beaconScanData : beaconDataList) {
            if (rssiLevel == 0 || beaconScanData.getRssi() >= rssiLevel) {
                beaconDataListCopy.add(beaconScanData);
            }
        }

        ScanLog filteredScanRecord = new ScanLog();
        filteredScanRecord.setScanLogId(originalScanRecord.getScanLogId());
        filteredScanRecord.setEndTime(originalScanRecord.getEndTime());
        filteredScanRecord.setMobileDeviceId(originalScanRecord.getMobileDeviceId());
        filteredScanRecord.setStartTime(originalScanRecord.getStartTime());
        filteredScanRecord.setTotalSignalCount(originalScanRecord.getTotalSignalCount());
        filteredScanRecord.setValidSignalCount(originalScanRecord.getValidSignalCount());
        filteredScanRecord.setCreatedDate(originalScanRecord.getCreatedDate());
        filteredScanRecord.setDataString(originalScanRecord.getDataString());
        filteredScanRecord.setDataSource(originalScanRecord.getDataSource());
        filteredScanRecord.setX(originalScanRecord.getX());
        filteredScanRecord.setY(originalScanRecord.getY());
        filteredScanRecord.setBeaconData(beaconDataListCopy);

        return filteredScanRecord;
    }

    /**
     * A later device with the same address overwrites an earlier one; a null address throws,
     * because Hashtable rejects null keys.
     */
    private Hashtable<String, Long> buildDeviceLevelMap(List<BleDevice> bleDeviceList) {
        Hashtable<String, Long> bleDeviceLevelHash = new Hashtable<String, Long>();

        for (BleDevice bleDevice : bleDeviceList) {
            bleDeviceLevelHash.put(bleDevice.getDeviceAddress(), bleDevice.getParentLevel().getId());
        }
        return bleDeviceLevelHash;
    }

    /**
     * Keeps readings whose beacon is known, has coordinates other than (0,0) and lies on the
     * request's level; fewer than three kept gives status "Fail". Otherwise the n strongest
     * beacons get weights 1, d, d², ... scaled to sum to 1. E.g. three beacons with d = 0.7 get 1,
     * 0.7 and 0.49, total 2.19, so probabilities of about 0.457, 0.320 and 0.224.
     */
    private ClassifyDistributionResponse computeWeightedLocation(ClassifyDistributionRequest request) {
        ClassifyDistributionResponse response = new ClassifyDistributionResponse();
        double decay = 0.7;
        // Minimum number of usable on-level readings needed to produce estimates.
        int beaconDataListSize = 3;
        // Default count of beacons to weight; a positive totalDataPointCount in the device status
        // replaces it.
        int n = 3;

        if (request == null) {
            throw new IllegalArgumentException("request == null");
        }

        long currentLevelId = request.getLevelId();
        List<BeaconScanReading> beaconDataList = request.getFilteredScanLog().getBeaconData();
        List<BeaconScanReading> beaconDataListCopy;

        beaconDataListCopy = new ArrayList<>();
        for (BeaconScanReading beaconData : beaconDataList) {
            BleDevice bleDevice = findBleDevice(beaconData.getDeviceAddress());
            if (bleDevice == null) {
                continue;
            } else if (bleDevice.getPositionX() == null || bleDevice.getPositionY() == null) {
                continue;
            } else if (bleDevice.getPositionX() == 0 && bleDevice.getPositionY() == 0) {
                continue;
            } else if (bleDevice.getParentLevel().getId() != currentLevelId) {
                continue;
            }
            beaconDataListCopy.add(beaconData);
        }
        beaconDataList = beaconDataListCopy;
        Log.w("BeaconHandlerAlt", "beaconDataList.size(): " + beaconDataList.size());

        if (beaconDataList.size() < beaconDataListSize) {
            response.setStatus("Fail");
        } else {
            Collections.sort(beaconDataList, rssiComparator);
            Collections.reverse(beaconDataList);
            List<PositionEstimate> positionList = new ArrayList<PositionEstimate>();

            if (initResponse.getDeviceStatus().getTotalDataPointCount() != null && initResponse.getDeviceStatus().getTotalDataPointCount().intValue() > 0) {
                n = initResponse.getDeviceStatus().getTotalDataPointCount().intValue();
            }

            // Capping n at the list size keeps get(i) below in range.
            n = Math.min(beaconDataList.size(), n);

            // Any positive trackingFrequency replaces the 0.7 decay; a value of 1 would weight all
            // n beacons equally.
            if (initResponse.getDeviceStatus().getTrackingFrequency() != null && initResponse.getDeviceStatus().getTrackingFrequency() > 0) {
                decay = initResponse.getDeviceStatus().getTrackingFrequency();
            }

            double total = 0;
            double v = 1;
            PositionEstimate position = null;

            BeaconScanReading beaconData;
            Log.w("BeaconHandlerAlt", "n: " + n);

            // strongest beacon weighs 1, each following one decay times the previous
            for (int i = 0; i < n; i++) {
                beaconData = beaconDataList.get(i);
                position = new PositionEstimate();
                // Cannot be null here, because only readings with a known device survived the
                // filter above.
                BleDevice bleDevice = findBleDevice(beaconData.getDeviceAddress());

                position.setProb((float) v);
                total += v;
                v *= decay;

                position.setX(bleDevice.getPositionX());
                position.setY(bleDevice.getPositionY());
                position.setLabel(beaconData.getDeviceAddress());

                positionList.add(position);
            }

            // Second pass that divides each raw weight by the total only once all weights are
            // summed.
            for (int i = 0; i < n; i++) {
                position = positionList.get(i);
                position.setProb((float) (position.getProb() / total));
            }

            response.setPositionEstimates(positionList);
            response.setStatus("Success");
        }
        return response;
    }

    /**
     * Writes "p,x,y," for each estimate and then one closing ";", so two estimates give
     * "p1,x1,y1,p2,x2,y2,;" and an empty list gives ";".
     */
    private String serializePoints(List<PositionEstimate> positionList) {
        StringBuilder serializedObject = new StringBuilder();
        for (PositionEstimate position : positionList) {
            serializedObject.append(position.getProb());
            serializedObject.append(",");

            serializedObject.append(position.getX());
            serializedObject.append(",");

            serializedObject.append(position.getY());
            serializedObject.append(",");
        }
        serializedObject.append(";");

        return serializedObject.toString();
    }

    /**
     * Returns the floor entry-point vertex of the level nearest to (x, y), with ties keeping the
     * first found. Returns null when there are no entry points or the level, graph or vertex list
     * is missing, since the resulting exceptions are caught and printed.
     */
    public PointF nearestPointOnLevel(long levelId, float x, float y) {
        try {

            final Level level = findLevel(levelId);

            double shortestDistance = Double.MAX_VALUE;
            NavigationGraph graph = level.getLocalGraph();
            if (graph == null) {
                throw new IllegalArgumentException("Graph is null");
            }

            List<NavigationVertex> vertexList = graph.getNgVertices();
            if (vertexList == null) {
                throw new IllegalArgumentException("vertexList is null");
            }
            float destX = 0;
            float destY = 0;
            for (Floor floor : level.getFloors()) {
                List<NavigationVertex2> entryPointList = floor.getEntryPointVertices();
                for (final NavigationVertex2 entryPoint : entryPointList) {
                    float defaultEpX = entryPoint.getX();
                    float defaultEpY = entryPoint.getY();

                    // Squared distance gives the same order as true distance without a square
                    // root.
                    double d = Math.pow(x - defaultEpX, 2) + Math.pow(y - defaultEpY, 2);
                    if (d < shortestDistance) {
                        destX = defaultEpX;
                        destY = defaultEpY;
                        shortestDistance = d;
                    }
                }
            }

            // The sentinel still standing means no entry point was examined.
            if (shortestDistance == Double.MAX_VALUE) {
                return null;
            } else {
                return new PointF(destX, destY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Linear search by id; null when the id is absent or the venue has no levels.
     */
    public Level findLevel(long levelId) {
        List<Level> levels = initResponse.getLevels();
        if (levels != null && !levels.isEmpty()) {
            for (final Level m : levels) {
                if (m.getId() == levelId) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Orders readings by ascending RSSI; callers reverse the sorted list to get strongest first.
     */
    public static Comparator<BeaconScanReading> rssiComparator = new Comparator<BeaconScanReading>() {
        @Override
        public int compare(BeaconScanReading e1, BeaconScanReading e2) {
            int v1 = e1.getRssi();
            int v2 = e2.getRssi();
            return v1 < v2 ? -1 : (v1 == v2 ? 0 : 1);
        }
    };

    /**
     * A null request, or a zero mdi or vi, throws inside the try and leaves status "Fail". Status
     * "NoDataToProcess" follows when filtering leaves no readings, or when processing mode is 0
     * and fewer than three remain. Otherwise the response gets the level, the pose when the level
     * changed and, after a successful weighting, the estimates, accuracy radius and status
     * "Success".
     */
    public ClassifyDistributionResponse localize(ClassifyDistributionRequest request) {

        ClassifyDistributionResponse response = new ClassifyDistributionResponse();
        response.setLocation(new Location());
        response.setStatus("Fail");
        try {
            if (request != null) {
                if (request.getMdi() != 0) {
                    if (request.getVi() != 0) {

                        long mobileDeviceId = request.getMdi();
                        ClassifyDistributionRequest adjacentToken = null;
                        int rssiLevel = -1;

                        DeviceStatus deviceStatus = initResponse.getDeviceStatus();
                        initResponse.getDeviceLibrary();

                        request.setDeviceCarrierName(deviceStatus.getDeviceCarrierName());
                        request.setDeviceType(deviceStatus.getDeviceType());
                        Identifier2 positioningIdentifiers = new Identifier2();
                        positioningIdentifiers.setVenueId(request.getVi());

                        response.getLocation().setVenueId(positioningIdentifiers.getVenueId());


                        if (request.getScanLog() != null) {
                            request.getScanLog().setMobileDeviceId(mobileDeviceId);
                        }
                        rssiLevel = deviceStatus.getRssiLevel().intValue();
                        // pickLevelId reorders this filtered list, and computeWeightedLocation
                        // reads it later.
                        request.setFilteredScanLog(filterScanRecord(request.getScanLog(), rssiLevel));
                        request.setOriginalScanLog(request.getScanLog());

                        if (request.getFilteredScanLog() == null || request.getFilteredScanLog().getBeaconData().isEmpty()) {
                            response.setStatus("NoDataToProcess");
                        } else {


                            // A non-zero processing mode skips the three-reading minimum.
                            if (request.getProcessingMode().intValue() != 0 || request.getFilteredScanLog().getBeaconData().size() >= 3) {

                                Location deviceLocation = response.getLocation();

                                deviceLocation.setInsideVenue(true);

                                Level level = new Level();
                                adjacentToken = request;


                                long pickedLevelId = pickLevelId(adjacentToken, positioningIdentifiers.getVenueId());
                                // A picked id of 0 falls back to the request's current level.
                                if (pickedLevelId == 0) {
                                    pickedLevelId = request.getLevelId();
                                }
                                level.setId(pickedLevelId);

                                boolean levelChanged = request.getLevelId() != pickedLevelId;

                                long lastLevelId = request.getLevelId();

                                PointF entryPoint = null;

                                if (levelChanged) {
                                    Level destLevel = findLevel(level.getId());

                                    // Entry-point snapping needs a known previous level; a
                                    // previous id of 0 leaves the pose null.
                                    if (lastLevelId != 0) {
                                        entryPoint = refinePose(adjacentToken, lastLevelId, destLevel.getId());
                                    }

                                    level = destLevel;
                                } else {

                                    level = findLevel(level.getId());
                                }

                                Point2 locatedPose = null;

                                ClassifyDistributionResponse filteredWeightedLocation = null;
                                if (entryPoint != null) {
                                    locatedPose = new Point2();
                                    locatedPose.setX(entryPoint.x);
                                    locatedPose.setY(entryPoint.y);
                                }
                                response.setPose(locatedPose);

                                response.getLocation().setLevelId(level.getId());
                                // computeWeightedLocation filters beacons by request.getLevelId(),
                                // so the chosen level must be stored before it runs.
                                request.setLevelId(level.getId());
                                request.getCurrentPosition().setLevelId(level.getId());

                                response.setLevel(level);


                                // A blueprint with a non-zero meter scale is required; otherwise
                                // the throw ends with status "Fail".
                                if (level.getBlueprint() == null) {
                                    throw new IllegalArgumentException("level.getBlueprint() == null");
                                } else if (level.getBlueprint().getMeterInPixels() == 0) {
                                    throw new IllegalArgumentException("level.getBlueprint() == null");
                                }

                                deviceStatus.getRssiLevelAbsA().intValue();

                                if (request.getFilteredScanLog().getBeaconData().size() >= 2) {
                                    filteredWeightedLocation = computeWeightedLocation(request);
                                }

                                if (filteredWeightedLocation != null && filteredWeightedLocation.getStatus() != null && filteredWeightedLocation.getStatus().equals("Success")) {
                                    response.setPositionEstimates(filteredWeightedLocation.getPositionEstimates());
                                    float bestBeaconX = 0;
                                    float bestBeaconY = 0;
                                    // Float.MIN_VALUE is the smallest positive float, so any
                                    // positive weight replaces it; with ties the first wins, which
                                    // after sorting is the strongest beacon.
                                    float bestBeaconProb = Float.MIN_VALUE;
                                    for (PositionEstimate bestBeacon : response.getPositionEstimates()) {
                                        if (bestBeacon.getProb() > bestBeaconProb) {
                                            bestBeaconProb = bestBeacon.getProb();
                                            bestBeaconX = bestBeacon.getX();
                                            bestBeaconY = bestBeacon.getY();
                                        }
                                    }

                                    // The scan log stored as the original log records the
                                    // coordinates of the highest-weighted beacon.
                                    request.getScanLog().setX(bestBeaconX);
                                    request.getScanLog().setY(bestBeaconY);
                                    // The filtered log's data source holds the serialized
                                    // estimates in serializePoints' format.
                                    request.getFilteredScanLog().setDataSource(serializePoints(response.getPositionEstimates()));
                                    response.setAccuracyRadius(deviceStatus.getAccuracyRadius());
                                    response.setStatus("Success");
                                } else {

                                    response.setStatus(filteredWeightedLocation.getStatus());
                                    response.setAccuracyRadius(filteredWeightedLocation.getAccuracyRadius());

                                }
                            } else {
                                response.setStatus("NoDataToProcess");
                            }
                        }
                    } else {
                        throw new IllegalArgumentException("getVi() == 0");
                    }
                } else {
                    throw new IllegalArgumentException("getMdi() == 0");
                }
            } else {
                throw new IllegalArgumentException("request == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
