/*
 * Runs indoor positioning as a bound Android service. start requests venue settings, and
 * onResponse stores them. It then builds a graph matcher or downloads occ images, after which
 * launchActivity(1) reports readiness once permission and Bluetooth allow. startTracking relies on
 * those settings and starts motion sensing plus Wi-Fi or beacon scanning, whose handlers push
 * scans through queueSample. A chain of ClassifyDistributionTask instances sends the newest scans
 * to the remote endpoint or an on-device locator; each reply switches floors, feeds the particle
 * filter, reports through the static callback and starts the next task. Motion and heading events
 * between replies move or turn the same filter.
 */
package com.calnevik.localizer;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.callback.JobManagerCallback;
import com.birbit.android.jobqueue.config.Configuration;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.core.exception.CalnevikCoreExceptionCode;
import com.calnevik.core.graph.Graph;
import com.calnevik.core.pojo.Pose;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.BeaconScanConfig;
import com.calnevik.endpoint.indooraendpoint.model.BeaconScanReading;
import com.calnevik.endpoint.indooraendpoint.model.Blueprint;
import com.calnevik.endpoint.indooraendpoint.model.ClassifyDistributionRequest;
import com.calnevik.endpoint.indooraendpoint.model.ClassifyDistributionResponse;
import com.calnevik.endpoint.indooraendpoint.model.DeviceStatus;
import com.calnevik.endpoint.indooraendpoint.model.Identifier2;
import com.calnevik.endpoint.indooraendpoint.model.Level;
import com.calnevik.endpoint.indooraendpoint.model.Location;
import com.calnevik.endpoint.indooraendpoint.model.LocalizerInitResponse;
import com.calnevik.endpoint.indooraendpoint.model.PositionEstimate;
import com.calnevik.endpoint.indooraendpoint.model.Point2;
import com.calnevik.endpoint.indooraendpoint.model.ScanLog;
import com.calnevik.endpoint.indooraendpoint.model.ScanStatistics;
import com.calnevik.endpoint.indooraendpoint.model.SensorTuning;
import com.calnevik.endpoint.indooraendpoint.model.VenueUuid;
import com.calnevik.endpoint.indooraendpoint.model.BleDevice;
import com.calnevik.localizer.asynctask.FileDownloadJob;
import com.calnevik.localizer.asynctask.GetLocalizerInitResponse;
import com.calnevik.localizer.asynctask.InsertExceptionLog;
import com.calnevik.localizer.asynctask.LoadOccImage;
import com.calnevik.localizer.error.LocalizerErrorCode;
import com.calnevik.localizer.error.LocalizerException;
import com.calnevik.localizer.handler.BeaconHandlerAlt;
import com.calnevik.localizer.handler.BeaconHandlerKontakt;
import com.calnevik.localizer.handler.BluetoothScanner;
import com.calnevik.localizer.handler.SdServiceBridge;
import com.calnevik.localizer.handler.WifiHandler;
import com.calnevik.localizer.particle.ParticleFilter;
import com.calnevik.localizer.sensor.LocationUpdate;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import okhttp3.OkHttpClient;

/**
 * Implements both async-task callbacks, so the init response and the occ image load report back
 * into this instance.
 */
public class Localizer extends Service implements GetLocalizerInitResponse.InitResponseCallback, LoadOccImage.LoadOccImageCallback {
    /**********
     * fields *
     *********/
    private static LocalizerCallback callback;

    static {
        new Comparator<BeaconScanReading>() {
            @Override
            public int compare(BeaconScanReading reading1, BeaconScanReading reading2) {
                return reading1.getRssi().compareTo(reading2.getRssi());
            }
        };
    }

    {
        new Handler();
        new Location();
        new ArrayList<>();
    }

    /**
     * Returned from onBind; LocalBinder hands bound clients this same instance so they can call
     * the public methods.
     */
    private final IBinder binder = new Localizer.LocalBinder();

    private Context appContext;
    private String apiKey;
    private JobManager jobManager;
    /**
     * Maps each blueprint id to whether its occ image has finished downloading; rebuilt per
     * download round and flipped to true in the job manager's onDone.
     */
    private Map<Long, Boolean> imageDownloads;

    private WifiHandler wifiHandler;
    /**
     * At most one of these three beacon handlers is started, chosen by the bluetooth hardware
     * version in the device settings (1, 0 and 2 respectively).
     */
    private BluetoothScanner legacyBeaconHandler;
    private BeaconHandlerAlt altBeaconHandler;
    private BeaconHandlerKontakt kontaktBeaconHandler;
    private SdServiceBridge motionHandler;
    /**
     * Read by bluetoothStateReceiver to tell whether Bluetooth went off or came on.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set once the Bluetooth state receiver is registered in startSensors, so stopSensors
     * unregisters it only if it was registered.
     */
    private boolean beaconRegistered = false;

    /**
     * Blueprint scale used to turn metric settings into map pixels: graph pruning, snapping
     * radius, step length and filter noise all multiply by it.
     */
    public float pixelsPerMeter;
    public Graph graph = new Graph();

    /**
     * Occupancy bitmap for the current floor; when present, and with no graph locator,
     * createPositionFilter constrains particles to it.
     */
    private Bitmap occImage;
    private float occImageScale;
    /**
     * True while a "File"-mode image load is in flight; successful replies then skip the
     * distribution update until onLoaded or onFailure clears it.
     */
    private boolean occImageLoading = false;

    /**
     * Gates the task loop: onPostExecute starts the next task only while this is true.
     */
    private boolean running = false;
    /**
     * The newest task; an older task whose onPostExecute sees it is no longer current returns
     * without scheduling another.
     */
    private ClassifyDistributionTask positionTask;
    /**
     * True from start until onReady, an init error or an init exception; while true, setPaused and
     * the Bluetooth receiver do nothing.
     */
    private boolean initializing = false;
    private boolean debugMode = false;
    private boolean useRemoteMap = false;

    /**
     * Filled through queueSample("Add"); each task peeks the newest entry and clears the stack, so
     * only the latest scan of each kind is sent.
     */
    private Stack<ScanLog> wifiSamples = new Stack<>();
    private Stack<ScanLog> beaconSamples = new Stack<>();

    /**
     * Counters sent with requests or shown in the debug message; startTracking zeroes the first,
     * third and fourth, and a successful reply zeroes motionSampleCount.
     */
    private int motionCount = 0;
    private int motionSampleCount = 0;
    private int measurementCount = 0;
    private int relocalizationCount = 0;

    /**
     * Stamped when a request is sent; recordSample measures elapsedSeconds from it for each
     * measurement.
     */
    private long stepStartTime;
    private float elapsedSeconds = 0.0f;
    /**
     * Updated on each motion update; updateRecentMotion treats motion within the last 2000 ms as
     * recent.
     */
    private long lastMotionTime;
    /**
     * Taken from the init response and sent unchanged with every classify request.
     */
    private long sequenceId;
    private long pendingSampleTime;
    private long startTime;
    private boolean resetRequested;
    private boolean recentlyMoving = false;

    /**
     * Stays false until the first successful reply; before that, recordSample sends an empty
     * report.
     */
    private boolean positionValid = false;

    /**
     * Per-request logs sent with each classify request and emptied after a successful reply;
     * eventLog gains "O" per motion and "E" per measurement.
     */
    private String eventLog = "";
    private String motionLog = "";
    private String bleLog = "";
    private String wifiLog = "";
    private String kontaktLog = "";

    private ParticleFilter positionFilter;
    private int floorNumber;
    private Identifier2 buildingInfo = new Identifier2();
    private Level currentFloorInfo = new Level();
    private Pose currentPose = new Pose();

    /**
     * Set when the callback is told the server is unreachable, so that notice is sent once until a
     * success or startTracking clears it.
     */
    private boolean serverUnavailable = false;
    private String occFolder;
    /**
     * Failure thresholds in ms: 45000 after the last success (online requests only) gives "UR1",
     * and 30000 after the last beacon send gives "UR2".
     */
    private long firstRetryDelay = 45000;
    private long secondRetryDelay = 30000;
    /**
     * Built only when the device settings opt in; tasks then localize through it instead of
     * calling the endpoint.
     */
    private BeaconLocalizer offlineLocator = null;
    /**
     * Built when the settings name "Graph" as the map source; createPositionFilter prefers it over
     * any occ image.
     */
    private OccupancyMap graphLocator = null;

    private long failureStartTime;
    /**
     * Poses from the latest successful reply, reused in motion reports until the next reply
     * replaces them.
     */
    private List<com.calnevik.endpoint.indooraendpoint.model.Location> pathPoints = new ArrayList<>();

    /**
     * In LongWait mode, copies of each reply's distribution collect here until the pilot flow
     * count is reached and they are averaged.
     */
    private List<PositionEstimate> pendingDistributions = new ArrayList<>();
    private int pendingDistributionCount = 0;
    /**
     * Point from a reply that changed the floor; createPositionFilter seeds the new filter there
     * and then clears it.
     */
    private Point2 pendingCorrection = null;
    /**
     * Keeps setPaused from showing the calibration screen again until an unpause resets it.
     */
    private boolean calibrationShown = false;

    /**
     * A null lastCalibration makes isCalibrationDue true; pendingCalibration is set on unpause and
     * sent once with the next request.
     */
    private DateTime lastCalibration;
    private DateTime pendingCalibration = null;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day between calibrations.
     */
    private long calibrationInterval = 1000 * 60 * 60 * 24;
    private long lastCalibrationDisplay = 0;
    /**
     * 1000 * 60 * 60 = 3,600,000 ms, one hour before a task asks setPaused to consider calibration
     * again.
     */
    private long sampleRefreshInterval = 1000 * 60 * 60;
    /**
     * Long.MAX_VALUE makes now minus these values negative, so no unreachable timeout can fire
     * before startTracking stamps them with the current time.
     */
    private long lastSuccessTime = Long.MAX_VALUE;
    private long lastServerResponseTime = Long.MAX_VALUE;

    /**
     * useHeadingSensor comes from the confirmed-installation setting and sensorHeadingEnabled from
     * the confirmed-calibration setting; together they pick the heading source for the filter.
     */
    private boolean useHeadingSensor;
    private boolean sensorHeadingEnabled;
    /**
     * Null until the first onHeadingChanged, so a filter seeded before then gets no reference
     * heading.
     */
    private Float heading = null;
    /**
     * onDistanceChanged rotates the filter by the change between these two values, then moves the
     * baseline up to the current value.
     */
    private float accumulatedDistance;
    private float lastAccumulatedDistance;
    /**
     * Heading values in whole degrees reported through onSnappedHeading and onRawHeading.
     */
    private int smoothedHeading;
    private int rawHeading;
    private float stepCount;
    private float turnCount;

    /**
     * Blueprint heading converted from degrees to radians and subtracted from sensor headings.
     */
    public float headingOffset;
    private String label;
    /**
     * Device type from the init settings, compared by name with PositioningSource values to choose
     * Wi-Fi or beacon scanning.
     */
    private String sourceType;

    /* SETTINGS */
    private SensorTuning deviceSettings = new SensorTuning();
    /**
     * Defaults until onResponse replaces each of these with the venue's values.
     */
    private BeaconScanConfig beaconSettings = new BeaconScanConfig();
    private DeviceStatus localizerSettings = new DeviceStatus();
    private ScanStatistics filterSettings = new ScanStatistics();
    private List<BleDevice> beacons = new ArrayList<BleDevice>();
    private List<VenueUuid> beaconList = new ArrayList<VenueUuid>();
    private List<Level> floorList = new ArrayList<Level>();

    /**********************
     *                    *
     * encapsulated tasks *
     *                    *
     **********************/
    private class ClassifyDistributionTask extends AsyncTask<Void, Void, ClassifyDistributionResponse> {
        /**
         * One task sends one classify request built from the newest queued scans and the service's
         * current counters, logs and pose.
         */
        ClassifyDistributionRequest request = new ClassifyDistributionRequest();
        private Context context;
        private ScanLog wifiSample;
        private ScanLog beaconSample;
        /**
         * Stays a failure unless doInBackground reaches one of its explicit outcomes;
         * statusMessage carries detail for failures.
         */
        private TaskResult resultCode = TaskResult.ClassifyDistributionTaskFail;
        private String statusMessage = "Init";
        private PositionData positionData;
        /**
         * Only online attempts can trigger the "UR1" unreachable notice.
         */
        private boolean usedOnlineRequest = false;

        /**
         * Stamps used to build the six timing entries added to position data on success; the two
         * online stamps stay 0 on the offline path.
         */
        private long startTime;
        private long createdTime;
        private long requestStart;
        private long onlineRequestStart;
        private long responseReceivedTime;
        private long postProcessTime;
        private long distributionTime;

        public ClassifyDistributionTask(Context context) {
            this.context = context;
            positionData = new PositionData();
            this.createdTime = System.currentTimeMillis();
        }

        /**
         * Reads the message through String.valueOf, so a null message becomes "null" and matches
         * neither test; "connect ETIMEDOUT" matches the first test, and "request failed" matches
         * the second because "failed" stands as a whole word.
         */
        private boolean isTimeoutError(Exception e) {
            String message = String.valueOf(e.getMessage());
            if (message.contains("TIMEDOUT")) {
                return true;
            } else if (message.matches(".*\\bfailed\\b.*")) {
                return true;
            }
            return false;
        }

        @Override
        protected ClassifyDistributionResponse doInBackground(Void... params) {
            ClassifyDistributionResponse response = null;
            try
            {
                // Priority 10 is Thread.MAX_PRIORITY for the pool thread running this request.
                Thread.currentThread().setPriority(10);
                this.usedOnlineRequest = false;
                this.startTime = System.currentTimeMillis();

                // nothing to send while both sample queues are empty
                if (beaconSamples.isEmpty() && wifiSamples.isEmpty()) {
                    // With result None, onPostExecute only starts the next task, so an idle loop
                    // keeps polling the empty queues.
                    resultCode = TaskResult.None;
                    return null;
                }

                if (!beaconSamples.isEmpty() || !wifiSamples.isEmpty()) {
                    // refresh calibration report after an hour
                    if (System.currentTimeMillis() - lastCalibrationDisplay > sampleRefreshInterval) {
                        // setPaused(true) returns at once while initializing or once the
                        // calibration screen has been shown; otherwise it opens that screen only
                        // if calibration is due.
                        setPaused(true);
                    }
                }

                if (!beaconSamples.isEmpty()) {
                    // Stamped when a beacon scan is sent rather than when a reply arrives; in
                    // Wi-Fi mode it keeps the value set by startTracking, so the "UR2" check
                    // counts from there.
                    lastServerResponseTime = System.currentTimeMillis();
                    // Peek returns the most recently pushed scan without removing it.
                    beaconSample = queueSample("Beacon", "Peek", null);
                    request.setBeaconScan(this.beaconSample);
                    // Older scans queued since the last request are dropped here, not sent.
                    beaconSamples.clear();
                }

                if (!wifiSamples.isEmpty()) {
                    wifiSample = queueSample("Wifi", "Peek", null);
                    request.setWifiScan(this.wifiSample);
                    wifiSamples.clear();
                }

                request.setSequenceId(sequenceId);
                request.setPlatform("Android");

                request.setVenueId(buildingInfo.getVenueId());
                request.setLevelId(currentFloorInfo.getId());

                request.setRelocalizationCount(relocalizationCount);
                request.setStartTime(Localizer.this.startTime);
                request.setResetRequested(resetRequested);
                request.setDebugMode(debugMode);

                // A pose with x or y at or below zero counts as unknown, so an empty Location is
                // sent; pose (0, 120) sends empty, pose (40, 120) sends its coordinates.
                if (currentPose == null || currentPose.getX() <= 0 || currentPose.getY() <= 0) {
                    request.setLocation(new Location());
                } else {
                    Location location = new Location();
                    location.setPositionX(currentPose.getX());
                    location.setPositionY(currentPose.getY());
                    location.setLevelId(currentFloorInfo.getId());
                    location.setVenueId(buildingInfo.getVenueId());
                    request.setLocation(location);
                }

                request.setMotionSampleCount(motionSampleCount);
                request.setEventLog(eventLog);
                request.setMotionLog(motionLog);
                request.setBleLog(bleLog);
                request.setWifiLog(wifiLog);
                request.setKontaktLog(kontaktLog);
                request.setStepCount(stepCount);
                request.setTurnCount(turnCount);
                request.setPendingSampleTime(pendingSampleTime);
                // The calibration date is sent with exactly one request and then cleared.
                if (pendingCalibration != null) {
                    request.setCalibrationDate(pendingCalibration);
                    pendingCalibration = null;
                }
                // Zeroed right after copying into the request, so the next request carries only
                // steps, turns and sample time gathered since this one.
                stepCount = 0;
                turnCount = 0;
                pendingSampleTime = 0;

                this.requestStart = System.currentTimeMillis();

                // elapsedSeconds in the debug message is measured from this send time.
                stepStartTime = System.currentTimeMillis();

                // When the settings opt in, localization runs on the device; otherwise the remote
                // endpoint is called.
                if (!localizerSettings.getOptedIn()) {
                    Log.w("Localizer", "OnlinePos1");
                    // TimeoutInitializer gives each endpoint call a 20-second read timeout.
                    Indooraendpoint.Builder builder = new Indooraendpoint.Builder(AndroidHttp.newCompatibleTransport(), new JacksonFactory(), new TimeoutInitializer());
                    Indooraendpoint service = CloudEndpointUtils.configure(builder).build();
                    this.onlineRequestStart = System.currentTimeMillis();
                    this.usedOnlineRequest = true;

                    // The API key from start is passed as the "sk" request parameter.
                    response = service.classifyDistributionFull(request).set("sk", apiKey).execute();
                    this.responseReceivedTime = System.currentTimeMillis();
                } else {
                    // offline positioning on the device
                    Log.w("Localizer", "OfflinePos1");
                    response = offlineLocator.localize(request);
                }

                // The reply counts as a failure if it is null or its status is not "Success".
                if (response == null) {
                    resultCode = TaskResult.ClassifyDistributionTaskFail;
                    statusMessage = "CDT: Null resp";
                } else if (!response.getStatus().equals("Success")) {
                    resultCode = TaskResult.ClassifyDistributionTaskFail;
                    statusMessage = "CDT: SS error: " + response.getErrorMessage();
                } else if (hasFloor() && response.getDistribution() == null) {
                    resultCode = TaskResult.ClassifyDistributionTaskFail;
                    statusMessage = "Null Dst";
                } else {
                    resultCode = TaskResult.Success;
                }
            } catch (Exception ex) {
                // With no network the result is NoInternetConnection; a timeout-looking message
                // gives AsyncTaskTimeout; anything else is Exception with a diagnostic string.
                if (!LocalizerMath.isNetworkAvailable(context)) {
                    resultCode = TaskResult.NoInternetConnection;
                } else if (isTimeoutError(ex)) {
                    resultCode = TaskResult.AsyncTaskTimeout;
                } else {
                    resultCode = TaskResult.Exception;
                    statusMessage = LocalizerException.toDiagnosticString(ex);
                    Log.w("TAG", ex.getMessage());
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(ClassifyDistributionResponse response) {
            try {
                // After stopTracking, or once a restart has started a newer task, the task returns
                // here. The finally block returns too, so the loop ends.
                if(!running || this != positionTask) return;
                // Start of post-processing for the timings list.
                postProcessTime = System.currentTimeMillis();
                recentlyMoving = updateRecentMotion();
                // Only these four result codes have cases; ClassifyDistributionTaskFail,
                // AsyncTaskTimeout and Exception go straight to the unreachable check below.
                switch (resultCode) {

                    case Success:
                        positionValid = true;
                        positionData.setPositionValid(positionValid);
                        positionData.setVenueId(buildingInfo.getVenueId());

                        // startTracking sets the current level id to 0, so the first success
                        // switches floors unless the reply also reports level 0.
                        if (response.getLocation().getLevelId().longValue() != currentFloorInfo.getId().longValue()) {
                            currentFloorInfo = findFloorById(response.getLevel().getId());
                            // Degrees to radians: a blueprint heading of 90 gives about 1.5708.
                            headingOffset = (float) (currentFloorInfo.getBlueprint().getHeading() * Math.PI / 180);
                            // The blueprint height is kept here and later divided by the image
                            // height in onLoaded to get the image scale.
                            floorNumber = currentFloorInfo.getBlueprint().getHeight();
                            pixelsPerMeter = currentFloorInfo.getBlueprint().getMeterInPixels();
                            // Keeps the reply's correction point so the filter built for the new
                            // floor starts there.
                            pendingCorrection = response.getCorrection();

                            // In "File" mode the floor is applied by onLoaded or onFailure after
                            // the image load; otherwise setFloor rebuilds the graph and filter
                            // now.
                            if (localizerSettings.getOsName().equals("File") && !occImageLoading) {
                                new LoadOccImage(getApplicationContext(), Localizer.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        buildingInfo.getVenueId(),
                                        response.getLevel().getBlueprint().getBlueprintId(),
                                        response.getLevel().getBlueprint().getVersion(),
                                        response.getLevel().getBlueprint().getOccVersion());
                                // Marks the load as pending so later successes skip the
                                // distribution update until the image arrives or fails.
                                occImageLoading = true;
                            } else {
                                setFloor(currentFloorInfo);
                            }
                        }

                        positionData.setLevelId(currentFloorInfo.getId());
                        positionData.setLevelNumber(currentFloorInfo.getNumber());

                        // With no floor yet, the reply stops here; the finally block still starts
                        // the next task.
                        if (!hasFloor()) return;
                        // Each counted measurement resets the per-request motion count and logs,
                        // so the next request reports only new events.
                        measurementCount++;
                        relocalizationCount++;
                        motionSampleCount = 0;
                        eventLog = "";
                        motionLog = "";
                        bleLog = "";
                        wifiLog = "";
                        kontaktLog = "";
                        List<PositionEstimate> dst;

                        // While the floor image is still loading, the distribution is not applied;
                        // break still leads to the finally block.
                        if (localizerSettings.getOsName().equals("File") && occImageLoading)
                            break;

                        positionData.setLevelId(currentFloorInfo.getId());
                        positionData.setLevelNumber(currentFloorInfo.getNumber());
                        dst = response.getDistribution();
                        positionData.setSummary(response.getSummary());
                        pathPoints = response.getPoses();
                        positionData.setPoses(pathPoints);
                        // Start and end times are taken from the scan sent with this request:
                        // the beacon sample, or in Wi-Fi mode the Wi-Fi sample.
                        ScanLog sample = beaconSample != null ? beaconSample : wifiSample;
                        // updateDistribution feeds a ready filter, or seeds an unready one,
                        // possibly only after several replies in LongWait mode.
                        updateDistribution(dst, sample.getStartTime(), sample.getEndTime(), false);
                        distributionTime = System.currentTimeMillis();
                        positionData.setStartTime(sample.getStartTime());
                        positionData.setEndTime(sample.getEndTime());
                        positionData.setParticles(dst);
                        positionData.setUserLabel(label);
                        // Six intervals in ms: queue wait, request building, endpoint setup,
                        // server round trip, reply to post-processing, and post-processing to
                        // distribution update.
                        positionData.getTimings().add(startTime - createdTime);
                        positionData.getTimings().add(requestStart - startTime);
                        positionData.getTimings().add(onlineRequestStart - requestStart);
                        positionData.getTimings().add(responseReceivedTime - onlineRequestStart);
                        positionData.getTimings().add(postProcessTime - responseReceivedTime);
                        positionData.getTimings().add(distributionTime - postProcessTime);

                        // In LongWait mode, nothing is reported until the pilot flow count is
                        // reached; with a count of 3, the first two replies send no report and the
                        // third does.
                        if (!filterSettings.getImageMatch().equals(ParticleFilter.ResampleMode.LongWait.name()) ||
                                pendingDistributionCount >= filterSettings.getPilotFlowCount()) {
                            recordSample(LocalizationEvent.Measurement, positionData);
                        }
                        // An optional text from the reply is passed to the callback as a server
                        // message.
                        if (response.getMessage() != null) {
                            callback.onServerMessage(response.getMessage());
                        }

                        // A success clears the unreachable state and restarts the "UR1" clock.
                        lastSuccessTime = System.currentTimeMillis();
                        serverUnavailable = false;
                        failureStartTime = 0;
                        break;

                    case None:
                        break;
                    case ServerNotResponding:
                        reportError(resultCode.toString(), statusMessage);
                        break;
                    case NoInternetConnection:
                        reportError(resultCode.toString(), statusMessage);
                        break;

                }
                // Failures check the "UR2" threshold first: with the last beacon send 10 s ago and
                // the last success 50 s ago, an online failure gives "UR1" because 10 s is under
                // 30 s but 50 s exceeds 45 s.
                if (resultCode != TaskResult.Success) {
                    if (!serverUnavailable && System.currentTimeMillis() - lastServerResponseTime > secondRetryDelay) {
                        callback.onServerUnreachable("UR2");
                        serverUnavailable = true;
                        failureStartTime = System.currentTimeMillis();
                    } else if (usedOnlineRequest && !serverUnavailable && System.currentTimeMillis() - lastSuccessTime > firstRetryDelay) {
                        callback.onServerUnreachable("UR1");
                        serverUnavailable = true;
                        failureStartTime = System.currentTimeMillis();
                    }
                }
            } catch (Exception e) {
                // Post-processing errors are only printed; the finally block keeps the loop going.
                e.printStackTrace();
            } finally {
                // The next task starts right away, without any delay, for as long as this task is
                // still current and tracking is running.
                if(!running || this != positionTask) return;
                startPositionTask();
            }
        }

        /**
         * Applied to each endpoint request built by this task.
         */
        public class TimeoutInitializer implements HttpRequestInitializer {
            @Override
            public void initialize(HttpRequest httpRequest) {
                // 20000 ms read timeout; a timeout surfaces as an exception that isTimeoutError
                // classifies.
                httpRequest.setReadTimeout(20000);
            }
        }
    }

    /**
     * Valid only for clients in the same process, since it hands out the service object directly.
     */
    public class LocalBinder extends Binder {
        public Localizer getService() {
            // Return this instance of LocalService so clients can call public methods
            return Localizer.this;
        }
    }

    /******************
     *                *
     * Public methods *
     *                *
     ******************/
    public void start(Context context, LocalizerCallback localizerCallback, long venueId, String token, boolean debugMode, boolean useRemoteMap) {
        // Stays true until onServiceStatusChanged accepts or init fails, blocking calibration
        // prompts and Bluetooth-state handling meanwhile.
        this.initializing = true;
        this.apiKey = token;
        // Static, so every instance reports to whichever callback was passed to the latest start
        // call.
        callback = localizerCallback;
        this.debugMode = debugMode;
        this.appContext = context;
        this.useRemoteMap = useRemoteMap;
        this.buildingInfo.setVenueId(venueId);
        // Level id 0 means no floor; hasFloor treats it as unknown.
        currentFloorInfo.setId((long) 0);
        currentFloorInfo.setNumber(0);
        // Runs on the thread pool with a zero position; the result comes back through onResponse,
        // onErrorResponse or onException.
        new GetLocalizerInitResponse(this, token, buildingInfo.getVenueId(), currentFloorInfo.getId(), 0.0, 0.0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only Accepted ends initialization and signals readiness; the three rejection states are
     * reported as errors, and any other state is ignored, leaving initialization pending.
     */
    public void onServiceStatusChanged(PermissionState status) {
        if (status == PermissionState.Accepted) {
            this.initializing = false;
            callback.onReady();
        } else {
            if (status == PermissionState.BleNotSupported || status == PermissionState.BlePermisionRejected || status == PermissionState.LocationPermissionRejected) {
                reportError(status.toString(), status.toString());
            }
        }
    }

    /**
     * Attached to the position data of each successful measurement.
     */
    public void setLabel(String text) {
        this.label = text;
    }

    /**
     * Single locked entry for both stacks: "Add" pushes the sample, "Peek" returns the newest
     * without removing it, and any other type or action returns null.
     */
    public ScanLog queueSample(String type, String queueAction, ScanLog sample) {
        synchronized (this) {
            if (type.equals("Beacon")) {
                if (queueAction.equals("Add")) {
                    beaconSamples.add(sample);
                } else if (queueAction.equals("Peek")) {
                    return beaconSamples.peek();
                }
            } else if (type.equals("Wifi")) {
                if (queueAction.equals("Add")) {
                    wifiSamples.add(sample);
                } else if (queueAction.equals("Peek")) {
                    return wifiSamples.peek();
                }
            }
        }
        return null;
    }

    /********************
     *                  *
     * Internal methods *
     *                  *
     ********************/
    private void launchActivity(int code) {
        // Code 1 skips the activity when permission and Bluetooth are already fine and reports
        // acceptance directly; any other code, such as 2 from setPaused, always opens the
        // activity.
        if (code == 1 && !isPermissionOrBluetoothMissing()) {
            onServiceStatusChanged(PermissionState.Accepted);
        } else {
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service context.
            Intent dialogIntent = new Intent(this, LocalizerActivity.class);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialogIntent.putExtra("code", code);
            startActivity(dialogIntent);
        }
    }

    /**
     * Replacing positionTask before executing makes any earlier task that is still in flight stop
     * at its onPostExecute guard.
     */
    private void startPositionTask() {
        ClassifyDistributionTask clsTask = new ClassifyDistributionTask(getApplicationContext());
        // The thread pool executor keeps this task from waiting behind other AsyncTasks on the
        // default serial executor.
        positionTask = clsTask;
        clsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Adds a level to the venue's list unless one with the same id is already present; null venue
     * or level is ignored.
     */
    private void addFloor(Level level) {
        if (buildingInfo == null || level == null) { return; }
        if (buildingInfo.getLevels() == null) {
            buildingInfo.setLevels(new ArrayList<Level>());
        }
        // Duplicate ids keep the first stored level.
        Level storedLevel = findFloorById(level.getId());
        if (storedLevel == null) {
            buildingInfo.getLevels().add(level);
        }
    }

    /**
     * Builds and sends one position report; motionFlag is 1 for motion events and 0 for
     * measurements.
     */
    private void recordSample(LocalizationEvent event, PositionData positionData)
            throws LocalizerException
    {
        try {
            if (positionData == null) {
                throw new LocalizerException(CalnevikCoreExceptionCode.InvalidArgument, "LR is null.");
            }
            ClassifyDistributionResponse report = new ClassifyDistributionResponse();
            int motionFlag = (event == LocalizationEvent.Motion) ? 1 : 0;
            // Before the first successful reply, an empty report goes out so the callback still
            // hears of the event.
            if(!positionValid) {
                callback.onPositionUpdate(report, motionFlag);
                return;
            }
            // Only x and y come from the filter; snapping then sets the full pose, including
            // theta.
            currentPose.setX(positionFilter.getEstimate().getX());
            currentPose.setY(positionFilter.getEstimate().getY());
            // The snap radius is inlierRatioImage meters in pixels: 1.5 at 20 pixels per meter
            // gives 30 pixels, and recent motion is passed along to the snapping.
            Pose filterEstimate = graph.snapToGraph(currentPose, filterSettings.getInlierRatioImage() * pixelsPerMeter, recentlyMoving);
            currentPose.setPose(filterEstimate);
            if (positionData.getSummary() != null) {
                report.setSummary(positionData.getSummary());
            }
            report.setLevel(currentFloorInfo);
            Location location = new Location();
            location.setPositionX(currentPose.getX());
            location.setPositionY(currentPose.getY());
            location.setHeading(currentPose.getTheta());
            location.setBuildingId(0L);
            location.setFloorId(0L);
            location.setInsideVenue(true);
            location.setLevelId(currentFloorInfo.getId());
            location.setVenueId(buildingInfo.getVenueId());
            report.setLocation(location);
            // Motion appends the update label to motionLog and "O" to eventLog; a measurement
            // appends "E" and recomputes elapsed seconds, so a log may read "EOOE".
            if (event == LocalizationEvent.Motion) {
                motionLog = motionLog + positionData.getLabel() + ";";
                motionSampleCount++;
                eventLog += "O";
            } else {
                // Milliseconds since the request was sent, as seconds: 1250 ms gives 1.25.
                elapsedSeconds = (System.currentTimeMillis() - stepStartTime) / 1000f;
                eventLog += "E";
            }
            report.setPoses(positionData.getPoses());
            // Debug mode adds the raw distribution and the filter's particles to the report.
            if (debugMode) {
                report.setDistribution(positionData.getParticles());
                report.setParticleList(LocalizerMath.toParticleList(positionFilter));
            }
            report.setAccuracyRadius(localizerSettings.getAccuracyRadius());
            callback.onPositionUpdate(report, motionFlag);
            if (debugMode) {
                // Reads like "T:1.25 Re:3  Me:3  Mo:12" from elapsed seconds and the three
                // counters.
                String scoreMsg = "T:" + String.format("%.2f", elapsedSeconds) + " Re:" + relocalizationCount + "  Me:" + measurementCount + "  Mo:" + motionCount;
                callback.onDebugMessage(scoreMsg);
            }

        } catch (Exception ex) {
            throw new LocalizerException(ex);
        }
    }

    /**
     * Queues one download per distinct blueprint; when the last outstanding one finishes,
     * launchActivity(1) continues startup.
     */
    private void startOccImageDownloads(List<Level> floors) {
        if(floors == null || floors.isEmpty()) {
            reportError(TaskResult.OccImageDownloadFail.toString(), "Occ: LE");
            return;
        }

        // setup Job Manager Configuration.
        Configuration configuration = new Configuration.Builder(appContext).build();
        // A new job manager is created for each download round.
        jobManager = new JobManager(configuration);

        jobManager.addCallback(new JobManagerCallback() {
            @Override
            public void onJobAdded(Job job) {
            }

            @Override
            public void onJobRun(Job job, int resultCode) {
            }

            @Override
            public void onJobCancelled(Job job, boolean byCrash, Throwable throwable) {
            }

            // A successful job marks its blueprint done and returns early while any entry is still
            // false; a failed job reports "Occ: DF", and startup does not continue from it.
            @Override
            public void onDone(Job job) {
                if (job instanceof FileDownloadJob) {
                    FileDownloadJob downloadJob = (FileDownloadJob) job;
                    if (downloadJob.isDownloaded()) {
                        imageDownloads.put(downloadJob.getFileId(), true);
                        Log.d("job2", "Download for file: " + downloadJob.getFileName() + " done!");
                        // Continues only when every entry in the map is true.
                        for (boolean downloadDone : imageDownloads.values()) {
                            if (!downloadDone)
                                return;
                        }
                        launchActivity(1);
                    } else {
                        // Startup continues only through launchActivity(1) above, so a failed
                        // download leaves the service waiting.
                        reportError(TaskResult.OccImageDownloadFail.toString(), "Occ: DF");
                    }
                }
            }

            @Override
            public void onAfterJobRun(Job job, int resultCode) {
            }
        });

        Hashtable<Long, Blueprint> downloadList = new Hashtable<>();

        // Every level is checked before any job is queued; one bad blueprint aborts the whole
        // round.
        for (Level level : floors) {
            Blueprint blueprint = level.getBlueprint();
            // Version and occ version are both part of the file name, so either missing stops the
            // round with "Occ: BE".
            if(blueprint == null || blueprint.getVersion() == null || blueprint.getOccVersion() == null) {
                reportError(TaskResult.OccImageDownloadFail.toString(), "Occ: BE");
                return;
            }
            // Keyed by blueprint id, so levels sharing a blueprint download it once.
            downloadList.put(blueprint.getBlueprintId(), blueprint);
        }

        // Fresh map per round, filled below as jobs are queued.
        imageDownloads = new Hashtable<>();
        for (Blueprint blueprint : downloadList.values()) {
            // For blueprint 12, version 3 and occ version 5, the file is "12-v3_occ-v5.png",
            // stored under filesDir/Calnevik/<venueId>/12-v3.
            String filename = blueprint.getBlueprintId() + "-v" + blueprint.getVersion() + "_occ-v" + blueprint.getOccVersion() + ".png";
            String url = blueprint.getFolderUrl() + filename;
            File destinationPath = new File(String.format("%s/Calnevik/%s", appContext.getFilesDir().getAbsolutePath(), buildingInfo.getVenueId() + "/" + blueprint.getBlueprintId() + "-v" + blueprint.getVersion()));
            OkHttpClient client = new OkHttpClient();
            // Marked pending before its job is queued so onDone can tell it apart from finished
            // files.
            imageDownloads.put(blueprint.getBlueprintId(), false);
            // The download job carries the blueprint id so onDone can mark the right map entry.
            jobManager.addJobInBackground(new FileDownloadJob(3, url, filename, destinationPath, client, blueprint.getBlueprintId().longValue()));
        }
    }

    /**
     * Feeds a reply's distribution to the filter, or uses it to seed a filter that is not ready
     * yet.
     */
    private void updateDistribution(List<PositionEstimate> dps, long confirmedStartTime, long confirmedEndTime, boolean resampleRequested) throws LocalizerException {
        try {
            if (dps == null || dps.isEmpty()) {
                throw new LocalizerException(CalnevikCoreExceptionCode.InvalidArgument, "Dps is null.");
            }
            if (this.positionFilter == null) {
                throw new LocalizerException(LocalizerErrorCode.ParticleFilterNull, "PF is null.");
            }
            // A ready filter takes each scan directly with its start and end times.
            if (this.positionFilter.isReady()) {
                this.positionFilter.updateScan(dps, confirmedStartTime, confirmedEndTime, resampleRequested);
                return;
            }

            // In LongWait mode, seeding waits for pilot flow count replies and uses their
            // label-wise average.
            if (filterSettings.getImageMatch().equals(ParticleFilter.ResampleMode.LongWait.name())) {
                for (PositionEstimate estimate : dps) {
                    PositionEstimate copy = new PositionEstimate();
                    copy.setX(estimate.getX());
                    copy.setY(estimate.getY());
                    copy.setProb(estimate.getProb());
                    copy.setLabel(estimate.getLabel());
                    pendingDistributions.add(copy);
                }

                pendingDistributionCount++;
                // Equality test: reaching the count once triggers averaging. createPositionFilter
                // resets the count to 0, or to 1 when it seeds from a correction point.
                if (pendingDistributionCount == filterSettings.getPilotFlowCount()) {
                    float total = 0;

                    Map<String, PositionEstimate> averages = new Hashtable<>();
                    for (PositionEstimate estimate : pendingDistributions) {
                        String label = estimate.getLabel();
                        PositionEstimate average;
                        // The first estimate for a label keeps its x and y; later ones only add
                        // probability.
                        if (!averages.containsKey(label)) {
                            average = new PositionEstimate();
                            average.setX(estimate.getX());
                            average.setY(estimate.getY());
                            average.setProb(estimate.getProb());
                            average.setLabel(estimate.getLabel());
                        } else {
                            // Two replies with A 0.6, B 0.4 and A 0.8, C 0.2 sum to A 1.4, B 0.4,
                            // C 0.2 over a total of 2.0.
                            average = averages.get(label);
                            average.setProb(average.getProb() + estimate.getProb());
                        }
                        averages.put(label, average);
                        total += estimate.getProb();
                    }

                    List<PositionEstimate> finalDps = new ArrayList<>();
                    // Dividing by the total turns the sums into shares: A 0.7, B 0.2, C 0.1 in the
                    // example above.
                    for (String key : averages.keySet()) {
                        PositionEstimate average = averages.get(key);
                        average.setProb(average.getProb() / total);
                        finalDps.add(average);
                    }
                    dps = finalDps;
                } else {
                    // Below the count, nothing is seeded yet.
                    dps = null;
                }
            }
            // Seeding also moves the rotation baseline, so turns before seeding are not applied
            // afterwards.
            if (dps != null) {
                Float referenceHeading = null;
                // A sensor heading is passed only when the heading sensor is in use; otherwise the
                // filter seeds without one.
                if (useHeadingSensor) {
                    referenceHeading = heading;
                }
                this.positionFilter.reinitialize(dps, referenceHeading);
                this.positionFilter.estimate();
                this.lastAccumulatedDistance = this.accumulatedDistance;
            }
        } catch (Exception ex) {
            throw new LocalizerException(ex);
        }
    }

    public void setPendingSampleTime(long time) {
        pendingSampleTime = time;
    }

    private boolean matchesSourceType(PositioningSource target) {
        return sourceType.equals(target.toString());
    }

    /**
     * Unless calibration is confirmed, divides the second nearest-peak value by 10 and writes it
     * back into the response's own statistics object.
     */
    private ScanStatistics normalizeDistribution(LocalizerInitResponse initResponse) {
        if (initResponse == null || initResponse.getScanStatistics() == null || initResponse.getScanStatistics().getNearestPeak() == null) {
            return null;
        }

        // A confirmed calibration returns the statistics unchanged.
        if (!initResponse.getDeviceStatus().getUserConfirmedCalibration()) {
            float[] peak = parseFloatList(initResponse.getScanStatistics().getNearestPeak());
            if (peak.length < 2) {
                return initResponse.getScanStatistics();
            }
            // "-59,20,3" becomes "-59.0,2.0,3.0", since concatenating floats adds ".0".
            peak[1] = peak[1] / 10.0f;
            String resultText = "";

            int i = 0;
            for (float p : peak) {
                resultText += p;
                if (i < peak.length - 1) {
                    resultText += ",";
                }
                i++;
            }
            // Returns the same object it edited.
            ScanStatistics result = initResponse.getScanStatistics();
            result.setNearestPeak(resultText);
            return result;
        } else {
            return initResponse.getScanStatistics();
        }
    }

    /**
     * Applies a level: null clears the floor, and a level without a blueprint is rejected.
     */
    private void setFloor(Level level) throws LocalizerException {
        try {
            // An empty level has a null id, so hasFloor reports no floor.
            if (level == null) {
                currentFloorInfo = new Level();
            } else {
                if (level.getBlueprint() == null) {
                    throw new LocalizerException(CalnevikCoreExceptionCode.BlueprintIsNull);
                }
                currentFloorInfo = level;
                Blueprint blueprint = level.getBlueprint();
                headingOffset = (float) (blueprint.getHeading() * Math.PI / 180);
                floorNumber = blueprint.getHeight();
                pixelsPerMeter = blueprint.getMeterInPixels();
                // pixelsPerMeter must be set first, since pruning and the new filter both use it.
                this.graph = new Graph();
                this.graph.init(currentFloorInfo.getGraphData());
                // Pruning distance is maxEvalLevel meters expressed in pixels.
                this.graph.pruneGraph(this.pixelsPerMeter * filterSettings.getMaxEvalLevel());
                // Every floor change gets a new filter built on the new graph and current image.
                createPositionFilter();
            }
        } catch (Exception ex) {
            throw new LocalizerException(ex);
        }
    }

    /**
     * On Android 6 and later, fine location is a runtime permission; a present but disabled
     * Bluetooth adapter also counts as missing, while a device with no adapter passes.
     */
    private boolean isPermissionOrBluetoothMissing() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        // getDefaultAdapter returns null on devices without Bluetooth.
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth != null && !bluetooth.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Sends the error to the callback and also logs it remotely without an exception object.
     */
    private void reportError(String shortcode, String additionalInfo) {
        callback.onErrorResponse(shortcode, additionalInfo);
        // The null first argument marks the log as an error without an exception.
        new InsertExceptionLog(apiKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, "Error", shortcode, additionalInfo);
    }

    /**
     * Returns null for null or empty input; "1.5,2" gives [1.5, 2.0], and a non-number throws
     * NumberFormatException.
     */
    private float[] parseFloatList(String commaSeparatedString) {
        float[] list = null;

        if (!(commaSeparatedString == null || commaSeparatedString.isEmpty())) {
            String[] peaks = commaSeparatedString.split(",");
            list = new float[peaks.length];
            for (int i = 0; i < peaks.length; i++) {
                list[i] = Float.parseFloat(peaks[i]);
            }
            return list;
        }
        return list;
    }

    private void logDebug(String message) {
        Log.v("LOG", message);
    }

    private void saveCalibrationDisplayDate(long timeInMillis) {
        // Written under "lastCalibrationDisplayDate", the key loadCalibrationDisplayDate reads.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lastCalibrationDisplayDate", timeInMillis);
        // Commit the edits!
        editor.commit();
    }

    /**
     * Defaults to 0 when never saved, so the first task after startTracking already exceeds the
     * hourly refresh.
     */
    private long loadCalibrationDisplayDate() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return preferences.getLong("lastCalibrationDisplayDate", 0);
    }

    /**
     * Due when no calibration is recorded or the last one is over a day old: 25 hours gives
     * 90,000,000 ms, above 86,400,000.
     */
    private boolean isCalibrationDue() {
        if (lastCalibration == null)
            return true;
        return System.currentTimeMillis() - lastCalibration.getValue() > calibrationInterval;
    }

    /**
     * Builds a filter for the current floor and swaps it in only after setup succeeds.
     */
    private void createPositionFilter()
            throws LocalizerException
    {
        try {
            ParticleFilter filter = new ParticleFilter(filterSettings);
            // Map constraint order: graph locator first, then occ image, else unconstrained.
            if (graphLocator != null) {
                filter.setMapMatcher(graphLocator, currentFloorInfo.getId().longValue());
                filter.setConstrainToMap(true);
            }
            else if (this.occImage == null) {
                filter.setConstrainToMap(false);
            }
            else {
                filter.setMap(this.occImage, this.occImageScale);
                filter.setConstrainToMap(true);
            }
            filter.setGraph(this.graph);
            filter.setNoiseScale(this.pixelsPerMeter);
            // Seeding starts over for the new filter.
            this.pendingDistributionCount = 0;
            Float referenceHeading = null;
            // With a correction point, the filter starts there, facing the sensor heading or the
            // old filter's estimate when either is available.
            if (this.pendingCorrection != null) {
                if (this.useHeadingSensor) {
                    referenceHeading = this.heading;
                }
                else if (this.positionFilter != null && this.positionFilter.isReady()) {
                    referenceHeading = this.positionFilter.getEstimate().getTheta();
                }
                filter.initialize(this.pendingCorrection.getX(), this.pendingCorrection.getY(), referenceHeading);
                this.pendingCorrection = null;
                this.pendingDistributionCount++;
                this.lastAccumulatedDistance = this.accumulatedDistance;
            }
            // The previous filter is replaced only here, so it still serves as a heading source
            // above.
            this.positionFilter = filter;
            this.pendingDistributions.clear();
        }
        catch (Exception ex) {
            throw new LocalizerException(ex);
        }
    }

    /**
     * Only a positive level id counts as a known floor.
     */
    private boolean hasFloor() {
        return currentFloorInfo != null && currentFloorInfo.getId() != null && currentFloorInfo.getId() > 0;
    }

    /**
     * Stores and returns whether motion occurred within the last 2000 ms.
     */
    private boolean updateRecentMotion() {
        recentlyMoving = System.currentTimeMillis() - lastMotionTime < 2000;
        return recentlyMoving;
    }

    /**
     * Once the alt beacon service is bound, hands it the scan settings, venue UUIDs, devices, occ
     * folder and venue id, then starts its beacon binding.
     */
    private ServiceConnection altConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            try {
                BeaconHandlerAlt.LocalBinder binder = (BeaconHandlerAlt.LocalBinder) service;
                altBeaconHandler = binder.getService();
                altBeaconHandler.initialize(Localizer.this, beaconSettings,
                        beaconList, beacons, occFolder, buildingInfo.getVenueId().longValue());
                // Errors during setup are only printed, leaving no beacon scanning.
                altBeaconHandler.bindBeaconService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Once the Kontakt beacon service is bound, hands it the scan settings, devices and occ
     * folder, then resets it.
     */
    private ServiceConnection kontaktConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            try {
                BeaconHandlerKontakt.LocalBinder binder = (BeaconHandlerKontakt.LocalBinder) service;
                kontaktBeaconHandler = binder.getService();
                kontaktBeaconHandler.initialize(Localizer.this, beaconSettings,
                        beacons, occFolder);
                // Errors during setup are only printed.
                kontaktBeaconHandler.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Version 0 binds the alt service, 1 runs an in-process scanner, 2 binds the Kontakt service;
     * other values start no beacon scanning.
     */
    private void bindBeaconService() throws LocalizerException {
        int bluetoothHardwareVersion = localizerSettings.getBluetoothHardwareVersion();
        Intent beaconIntent;
        if (bluetoothHardwareVersion == 0) {
            beaconIntent = new Intent(this, BeaconHandlerAlt.class);
            bindService(beaconIntent, altConnection, Context.BIND_AUTO_CREATE);
        } else if (bluetoothHardwareVersion == 1) {
            legacyBeaconHandler = new BluetoothScanner(this, beaconSettings, beacons);
            legacyBeaconHandler.start();
        } else if (bluetoothHardwareVersion == 2) {
            beaconIntent = new Intent(this, BeaconHandlerKontakt.class);
            bindService(beaconIntent, kontaktConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Motion sensing always starts; Wi-Fi or beacon scanning starts according to the device type.
     */
    private void startSensors() throws LocalizerException {
        motionHandler = new SdServiceBridge(this, deviceSettings);
        // Orientation is needed for either heading source; the second flag is on only when
        // calibrated sensor heading is off.
        motionHandler.setOrientationSensors(useHeadingSensor || sensorHeadingEnabled, !sensorHeadingEnabled);
        motionHandler.start();

        // Wi-Fi mode starts the handler's scan thread before the first scan.
        if (matchesSourceType(PositioningSource.Wifi)) {
            wifiHandler = new WifiHandler(this);
            wifiHandler.startScanThread();
            wifiHandler.startScan();
        }

        if (matchesSourceType(PositioningSource.Beacon)) {
            bindBeaconService();
            // Watches Bluetooth on and off so tracking can stop and resume with it.
            registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            beaconRegistered = true;
        }
    }

    /**
     * Undoes bindBeaconService for the same hardware version.
     */
    private void unbindBeaconService() throws LocalizerException {
        int bluetoothHardwareVersion = localizerSettings.getBluetoothHardwareVersion();
        if (bluetoothHardwareVersion == 0) {
            if (altBeaconHandler != null) {
                altBeaconHandler.stopRanging();
            }
            unbindService(altConnection);
        } else if (bluetoothHardwareVersion == 1) {
            if (legacyBeaconHandler != null) {
                legacyBeaconHandler.stop();
            }
        } else if (bluetoothHardwareVersion == 2) {
            kontaktBeaconHandler.stopScanning();
            unbindService(kontaktConnection);
        }
    }

    /**
     * Stops sensors in reverse of startSensors; clearing wifiHandler makes a repeated call skip
     * the Wi-Fi part.
     */
    private void stopSensors() throws LocalizerException {
        if (motionHandler != null)
            motionHandler.stop();
        if (wifiHandler != null) {
            unregisterReceiver(wifiHandler);
            // Quitting the looper ends the Wi-Fi scan thread's message loop.
            wifiHandler.scanThread.handler.getLooper().quit();
            wifiHandler = null;
        }
        if (matchesSourceType(PositioningSource.Beacon)) {
            unbindBeaconService();
            if (beaconRegistered) {
                unregisterReceiver(bluetoothStateReceiver);
            }
        }
    }

    /**
     * Reports to the callback and logs the exception remotely on the thread pool.
     */
    public void logException(LocalizerException ex) {
        callback.onError(ex);
        new InsertExceptionLog(apiKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ex, "Exception", "", "");
    }

    /**
     * Bluetooth off stops tracking; Bluetooth on restarts it.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            try {
                if (i.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // Ignored until initialization ends.
                    if (initializing) return;
                    if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                        stopTracking();
                        // stopTracking unregistered this receiver; it listens on for Bluetooth
                        // coming back, and startTracking registers it again.
                        registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                    } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                        // Unregistered first because startTracking registers it again through
                        // startSensors.
                        unregisterReceiver(this);
                        startTracking();
                    }
                }
            } catch (LocalizerException e) {
                callback.onError(e);
            }
        }
    };

    /*********************
     *                   *
     * Interface methods *
     *                   *
     *********************/
    @Override
    public void onResponse(LocalizerInitResponse response) {
        try {
            // Only a "Success" status is applied; other statuses change nothing and leave
            // initialization pending.
            if (response.getStatus().equals(LocalizerStatus.Success.toString())) {
                deviceSettings = response.getSensorTuning();
                beaconSettings = response.getBeaconScanConfig();
                beacons = response.getBleDevices();
                filterSettings = response.getScanStatistics();
                // Replaces the line above with a copy whose nearest peak is rescaled unless
                // calibration is confirmed; it is null when the statistics or their nearest peak
                // are missing.
                filterSettings = normalizeDistribution(response);
                localizerSettings = response.getDeviceStatus();
                sourceType = localizerSettings.getDeviceType();
                lastCalibration = response.getLastCalibration();
                sequenceId = response.getSequenceId();
                response.getHeartbeat().longValue();
                beaconList = response.getVenueUuids();
                floorList = response.getLevels();
                // Levels are merged by id into the venue's level list.
                for (Level level : floorList) {
                    addFloor(level);
                }
                // Confirmed installation enables heading seeding from the sensor; confirmed
                // calibration sends sensor headings straight into the filter.
                useHeadingSensor = localizerSettings.getUserConfirmedInstallation();
                sensorHeadingEnabled = localizerSettings.getUserConfirmedCalibration();
                // A remote map uses the folder from the settings; otherwise handlers get null.
                if (this.useRemoteMap) {
                    occFolder = localizerSettings.getSignalStatus();
                } else {
                    occFolder = null;
                }
                // Opt-in settings build the on-device locator that tasks then use.
                if (localizerSettings.getOptedIn()) {
                    offlineLocator = new BeaconLocalizer(response);
                }
                // Graph mode needs no image downloads, so startup continues at once.
                if (localizerSettings.getOsName().equals("Graph")) {
                    graphLocator = new OccupancyMap(response);
                    graphLocator.rebuild();
                    launchActivity(1);
                } else {
                    // Image mode continues startup only after every download finishes.
                    startOccImageDownloads(response.getLevels());
                }
            }
        } catch (Exception ex) {
            logException(new LocalizerException(ex));
        }
    }

    /**
     * Stores the bitmap and its scale, then applies the floor so the new filter uses the image.
     */
    @Override
    public void onLoaded(Bitmap image) {
        try {
            occImage = image;
            // Blueprint height over image height: 2000 over 1000 pixels gives a scale of 2.0.
            occImageScale = (float)this.floorNumber / image.getHeight();
            setFloor(currentFloorInfo);
            // Cleared only after setFloor succeeds; if setFloor throws, successful replies keep
            // skipping the distribution update.
            occImageLoading = false;
        }
        catch (LocalizerException ex) {
            logException(ex);
        }
    }

    @Override
    public void onFailure() {
        // Runs on image load failure; the floor falls back to an unconstrained filter when no
        // graph locator exists.
        try {
            logDebug("onGetOccImageFailed");
            occImage = null;
            // The floor is set without its image, as onLoaded sets it with one, so responses
            // update the distribution again.
            occImageLoading = false;
            setFloor(currentFloorInfo);
            return;
        }
        catch (Exception ex) {
            logException(new LocalizerException(ex));
        }
    }

    @Override
    public void onError(LocalizerException ex) {
        logException(ex);
    }

    /**
     * Init failures end initialization without signalling readiness.
     */
    @Override
    public void onErrorResponse(String shortResponseCode, String message) {
        reportError(shortResponseCode, message);
        initializing = false;
    }

    /**
     * Init exceptions also end initialization.
     */
    @Override
    public void onException(LocalizerException ex) {
        logException(ex);
        initializing = false;
    }

    /**
     * Pausing may show the calibration screen once; unpausing marks calibration as done now.
     */
    public void setPaused(boolean isPaused) {
        if (initializing)
            return;
        if (isPaused) {
            // One prompt per pause; an unpause clears this.
            if (calibrationShown) {
                return;
            } else if (isCalibrationDue()) {
                calibrationShown = true;
                lastCalibrationDisplay = System.currentTimeMillis();
                saveCalibrationDisplayDate(lastCalibrationDisplay);
                launchActivity(2);
            }
        } else {
            calibrationShown = false;
            // The new date goes out with the next request and resets the one-day due clock.
            pendingCalibration = new DateTime(System.currentTimeMillis());
            lastCalibration = pendingCalibration;
        }
    }

    /**
     * Converts a sensor heading to map radians, and in calibrated mode steers the filter and
     * reports snapped and raw degrees.
     */
    public void onHeadingChanged(float eventHeading)
    {
        try {
            float adjustedOffset = this.headingOffset;
            // Venue 354 adds a fixed negative offset when the pose's y exceeds 6300.
            if (buildingInfo.getVenueId() == 354 && this.currentPose != null && this.currentPose.getY() > 6300) {
                adjustedOffset += -0.22689280275926285;
            }
            // Heading minus blueprint offset minus a quarter turn: a sensor heading of π with
            // offset 0 gives π/2 before normalizing.
            double angle = LocalizerMath.normalizeRadians(eventHeading - adjustedOffset - Math.PI / 2.0);
            this.heading = (float) angle;
            // Only calibrated sensor heading drives the filter and the heading callbacks here.
            if (this.sensorHeadingEnabled) {
                if (this.positionFilter != null && this.positionFilter.isReady()) {
                    float referenceHeading = this.heading;
                    // A positive positionStability rounds the heading to that many degrees: 15
                    // gives steps of about 0.2618 radians.
                    if (this.localizerSettings.getPositionStability() != null && this.localizerSettings.getPositionStability() > 0) {
                        referenceHeading = LocalizerMath.roundToStep(this.heading, (float)Math.toRadians(this.localizerSettings.getPositionStability()));
                    }
                    this.positionFilter.setHeading(referenceHeading);
                }
                // The angle is rounded to a quarter turn, and the rounded degrees become the new
                // snapped heading only when the angle is far closer to them than to the old one.
                int roundedDegrees = (int)Math.toDegrees((float) LocalizerMath.quantize(angle, Math.PI / 2));
                double degrees = (int)Math.toDegrees(angle);
                double distPrev = LocalizerMath.angularDistance(degrees, this.smoothedHeading);
                double distNew = LocalizerMath.angularDistance(degrees, roundedDegrees);
                // With distances 85 to the old heading and 5 to the rounded one, 5/85 ≈ 0.06
                // passes; 45 and 45 give 1.0 and keep the old heading.
                if (distNew / distPrev < 0.25) {
                    this.smoothedHeading = this.rawHeading = roundedDegrees;
                }
                callback.onSnappedHeading(smoothedHeading);
                callback.onRawHeading(rawHeading);
            }
        }
        catch (LocalizerException ex) {
            logException(ex);
        }
        catch (Exception ex2) {
            logException(new LocalizerException(ex2));
        }
    }

    /**
     * Moves the filter one step forward; the step length comes from the settings.
     */
    public void applyStepVector(float[] stepVector)
            throws LocalizerException
    {
        try {
            if(!this.positionFilter.isReady()) {
                throw new LocalizerException(LocalizerErrorCode.ParticleFilterNotReady);
            }
            // Similarity meters in pixels: 0.7 at 20 pixels per meter gives 14 pixels along x.
            float moveRadius = filterSettings.getSimilarity() * this.pixelsPerMeter;
            Pose step = new Pose();
            step.setX(moveRadius);
            step.setY(0);
            this.positionFilter.predict(step);
        }
        catch (Exception ex) {
            throw new LocalizerException(ex);
        }
    }

    /**
     * Treats the value as cumulative and rotates the filter by its change since the last call,
     * then reports the filter's heading.
     */
    public void onDistanceChanged(float distance) {
        try {
            this.accumulatedDistance = distance;
            // Advancing the baseline here keeps change made while sensor heading drives the
            // filter, or before it is ready, from being applied later.
            if (sensorHeadingEnabled || this.positionFilter == null || !this.positionFilter.isReady()) {
                this.lastAccumulatedDistance = this.accumulatedDistance;
                return;
            }
            long timeOfStart = System.currentTimeMillis();
            // From 1.2 after 1.0, the filter turns by 0.2.
            float rotationAngle = this.accumulatedDistance - this.lastAccumulatedDistance;
            this.positionFilter.rotate(rotationAngle);
            this.lastAccumulatedDistance = this.accumulatedDistance;
            float estimateTheta = this.positionFilter.getEstimate().getTheta();
            long timeOfEnd = System.currentTimeMillis();
            double angle = estimateTheta;
            // Estimate snapped to quarter turns in degrees, alongside the unsnapped degrees.
            this.smoothedHeading = (int)Math.toDegrees((float)LocalizerMath.quantize(angle, Math.PI / 2));
            this.rawHeading = (int)Math.toDegrees(angle);
            callback.onSnappedHeading(smoothedHeading);
            callback.onRawHeading(rawHeading);
        }
        catch (LocalizerException ex) {
            logException(ex);
        }
        catch (Exception ex2) {
            logException(new LocalizerException(ex2));
        }
    }

    /**
     * Applies one motion update to a ready filter and reports it; updates before the filter is
     * ready are dropped.
     */
    public void onSensorData(LocationUpdate stepUpdate) {
        try {
            if (this.positionFilter != null && this.positionFilter.isReady()) {
                // A null update or one with empty text is ignored.
                if (stepUpdate == null || stepUpdate.toString().isEmpty()) {
                    return;
                }
                lastMotionTime = System.currentTimeMillis();
                ++this.motionCount;
                // The update's text is split on spaces and parsed as floats, so any non-number
                // throws and is logged.
                String[] parts = stepUpdate.toString().split(" ");
                float[] next = new float[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    next[i] = Float.parseFloat(parts[i]);
                }
                // A failed step stops here, before the motion is counted in any report.
                applyStepVector(next);
                PositionData data = new PositionData();
                data.setLabel(stepUpdate.toString());
                data.setMotionCount(this.motionCount);
                data.setTimestamp(System.currentTimeMillis());
                data.setLevelId(this.currentFloorInfo.getId().longValue());
                data.setLevelNumber(this.currentFloorInfo.getNumber().intValue());
                data.setPositionValid(this.positionValid);
                data.setPoses(this.pathPoints);
                recordSample(LocalizationEvent.Motion, data);
            }
        }
        catch (LocalizerException ex) {
            logException(ex);
        }
        catch (Exception ex) {
            logException(new LocalizerException(ex));
        }
    }

    public boolean isInitializing() {
        return initializing;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isServerUnavailable() {
        return serverUnavailable;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setResetRequested(boolean resetRequested) {
        this.resetRequested = resetRequested;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStepCount(float stepCount) {
        this.stepCount = stepCount;
    }

    public void setTurnCount(float turnCount) {
        this.turnCount = turnCount;
    }

    /**
     * Resets tracking state, starts sensors, then starts the task loop; needs onResponse to have
     * set the source type first.
     */
    public void startTracking() throws LocalizerException {
        try {
            if (running) return;
            relocalizationCount = 0;
            measurementCount = 0;
            motionCount = 0;
            running = true;
            serverUnavailable = false;
            // Fresh stamps start both unreachable clocks now.
            lastSuccessTime = System.currentTimeMillis();
            lastServerResponseTime = System.currentTimeMillis();
            lastCalibrationDisplay = loadCalibrationDisplayDate();
            motionSampleCount = 0;
            eventLog = "";
            motionLog = "";
            stepCount = 0;
            turnCount = 0;
            pendingSampleTime = 0;
            pendingCorrection = null;
            occImageLoading = false;
            currentPose = new Pose();
            new Location();
            // Level id 0 means no floor until the first successful reply sets one.
            currentFloorInfo = new Level();
            currentFloorInfo.setId(0L);
            currentFloorInfo.setNumber(0);
            // Sensors start before the first task so scans can be queued for it.
            startSensors();
            startPositionTask();
            callback.onStarted();
        } catch (Exception ex) {
            running = false;
            throw new LocalizerException(ex);
        }
    }

    /**
     * Stops sensors and the loop; a task already in flight finishes its request, and its
     * onPostExecute returns without scheduling another.
     */
    public void stopTracking() throws LocalizerException {
        try {
            if (!running) return;
            stopSensors();
            // Cleared after stopSensors succeeds; if that throws, the service stays marked
            // running.
            running = false;
            callback.onStopped();
        } catch (Exception ex) {
            throw new LocalizerException(ex);
        }
    }

    /**
     * Linear search of the venue's levels by id; returns null when the list is empty or no id
     * matches.
     */
    public Level findFloorById(long targetId) {
        if (buildingInfo != null && buildingInfo.getLevels() != null && !buildingInfo.getLevels().isEmpty()) {
            for (Level level : buildingInfo.getLevels()) {
                if (level.getId().longValue() == targetId) {
                    return level;
                }
            }
        }
        return null;
    }

    /****************
     *              *
     * Service code *
     *              *
     ****************/
    @Override
    public IBinder onBind(Intent arg0) {
        // Every client gets the same binder for this instance.
        return binder;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (Exception ex) {
            logException(new LocalizerException(ex));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // stopTracking returns at once if tracking was not running.
            stopTracking();
        } catch (Exception ex) {
            logException(new LocalizerException(ex));
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            super.onTaskRemoved(rootIntent);
            // Removing the app's task also stops tracking.
            stopTracking();
        } catch (Exception ex) {
            logException(new LocalizerException(ex));
        }
    }
}
