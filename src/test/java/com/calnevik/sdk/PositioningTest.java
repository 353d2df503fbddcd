/*
 * Runs positioning end to end under Robolectric: the SDK's services are bound inside the process,
 * Bluetooth and the motion sensors are shadowed, and BackendRule serves the venue's data while
 * readings are replayed. In each test the location permission is granted or withheld and changed
 * venue settings may be cached. startPositioning then initializes the SDK with empty keys, hands
 * in CalnevikSdkTest.licensed(), optionally opens the map and starts positioning on venue 10.
 * waitFor keeps feeding a flat, north-pointing phone's readings while it polls, and the host
 * activity records positions and events into static lists. Assertions check levels, pixel
 * positions near known beacons or access points, drawn routes and spoken text, and tearDown stops
 * positioning so no session runs on into the next test.
 */
package com.calnevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AlertDialog;

import com.calnevik.TestSupport;
import com.calnevik.backend.BackendRule;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.core.LocalizerCache;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.LocalizerInitResponse;
import com.calnevik.endpoint.indooraendpoint.model.Point2;
import com.calnevik.localizer.Localizer;
import com.calnevik.localizer.LocalizerActivity;
import com.calnevik.localizer.handler.BeaconHandlerKontakt;
import com.calnevik.localizer.sensor.SD;
import com.calnevik.mapview.render.MapHelper;
import com.calnevik.sdk.pojo.Position;
import com.calnevik.sdk.pojo.Region;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.jackson2.JacksonFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PositioningTest {
    /**
     * These lists are static because HostActivity is a static nested class built by Robolectric
     * and cannot reach the test instance; setUp clears both.
     */
    private static final List<Position> positions = new ArrayList<>();
    private static final List<String> events = new ArrayList<>();
    @Rule
    public final BackendRule backend = new BackendRule();
    private Application app;
    private ShadowSensorManager sensors;
    /**
     * Set by startPositioning and read by map() and speechReady().
     */
    private HostActivity host;

    public static class HostActivity extends CalnevikActivity {
        /**
         * Null until onMapStarted runs; speechReady waits for it to be set.
         */
        private TextToSpeech speech;

        @Override
        public void onPositionUpdate(Position position) {
            positions.add(position);
        }

        @Override
        public void onMapStarted() {
            // The speech engine this host's map made as the whole venue came in.
            speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        }

        @Override
        public void onPositioningStarted() {
            events.add("started");
        }

        @Override
        public void onPositioningStopped() {
            events.add("stopped");
        }

        @Override
        public void onCalnevikError(String errorCode, String errorMessage) {
            events.add(errorCode);
        }
    }

    @Before
    public void setUp() throws Exception {
        positions.clear();
        events.clear();
        app = RuntimeEnvironment.getApplication();
        sensors = device(app);
    }

    /** The device: the SDK's services bound in this process, Bluetooth on, the motion sensors. */
    public static ShadowSensorManager device(Application app) {
        // Each service is created through its lifecycle, and its binder is registered for its
        // intent, so binding to it in this process returns that binder directly.
        for (Class<? extends Service> type : List.of(Localizer.class, SD.class, BeaconHandlerKontakt.class)) {
            Service service = Robolectric.setupService(type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                    new ComponentName(app, type), service.onBind(null));
        }
        // Bluetooth starts on; bluetoothBackOnResumesPositioning turns it off and on again by
        // changing this shadow's state.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Only these sensor types exist. waitFor sends accelerometer and magnetic readings, and
        // the walking test sends linear acceleration.
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GAME_ROTATION_VECTOR}) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }
        return sensors;
    }

    @After
    public void tearDown() {
        // The SDK is a singleton, so positioning left running would carry into the next test. This
        // call also runs after tests that have already stopped it.
        CalnevikSDK.getInstance().stopPositioning();
    }

    private void startPositioning(boolean withMap) throws Exception {
        // The host is built first because initialize takes it as the listener.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Empty keys are refused at once; the licence's answer is then handed in as it comes back.
        CalnevikSDK.initialize(app, host, "", "");
        // Clearing the refusal of the empty keys makes started the first event a test sees.
        events.clear();
        CalnevikImpl impl = (CalnevikImpl) CalnevikSDK.getInstance();
        // The licence is handed in as registration's answer. It enables venue 10, the venue the
        // map and positioning then start on.
        impl.onConfigLoaded(CalnevikSdkTest.licensed());
        if (withMap) {
            impl.startMap(host, 10L);
        }
        impl.startPositioning(10L);
    }

    /** The host's map, which the map stand-in hands over at once. */
    private GoogleMap map() {
        // The one-element array lets the lambda store the map. It is read right after getMapAsync,
        // so the callback must already have run, or null is returned.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) host.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** Waits as TestSupport does, the phone lying flat meanwhile, pointing to magnetic north. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        TestSupport.waitFor(() -> {
            // Every poll sends these readings before checking the condition, so they keep arriving
            // for as long as the wait lasts.
            send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
            send(Sensor.TYPE_MAGNETIC_FIELD, 0f, 22f, -40f);
            return condition.getAsBoolean();
        });
    }

    private void send(int type, float... values) {
        // Each event uses a fresh sensor object of the given type and the current time in
        // nanoseconds, and it reaches every listener registered with the shadow manager.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(type)).setValues(values).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void readingsNearABeaconPlaceTheDotThereAndAStepMovesIt() throws Exception {
        // Fine location is granted up front; only the permission-screen test leaves it out.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startPositioning(true);
        waitFor(() -> !positions.isEmpty());

        // The replayed readings are strongest from beacon ka08 at (1200, 800) on level 101.
        Position first = positions.get(0);
        assertEquals(Long.valueOf(101), first.getLevelId());
        // The position must lie within 30 px of the beacon, and the failure message shows where it
        // was.
        assertTrue(first.getX() + "," + first.getY(), Math.hypot(first.getX() - 1200, first.getY() - 800) < 30);
        assertEquals("started", events.get(0));
        // The marker titled PERSON is the user's dot. It must sit where MapHelper places the
        // reported pixel position, within 1e-4 degrees.
        LatLng dot = map().getObjects(Marker.class).stream().filter(m -> "PERSON".equals(m.getTitle())).findFirst().get().getPosition();
        LatLng expected = MapHelper.toLatLng(new Point2().setX((float) first.getX()).setY((float) first.getY()));
        assertEquals(expected.latitude, dot.latitude, 1e-4);
        assertEquals(expected.longitude, dot.longitude, 1e-4);

        // Two seconds of walking: vertical acceleration swings +-2 m/s2 twice a second.
        int before = positions.size();
        // Samples are 20 ms apart, so there are 50 per second and 100 of them span 2 s.
        // sin(2π·2·i/50) completes two cycles per second, four in all.
        for (int i = 0; i < 100; i++) {
            send(Sensor.TYPE_LINEAR_ACCELERATION, 0f, 0f, (float) (2 * Math.sin(2 * Math.PI * 2 * i / 50.0)));
            Thread.sleep(20);
        }
        // Runs the tasks posted to the main looper, so the positions from the steps are delivered.
        ShadowLooper.idleMainLooper();
        // A step is 0.7 m, 7 px on this blueprint, the way the phone points: north, up the corridor.
        assertTrue(positions.stream().map(p -> p.getX() + "," + p.getY()).collect(Collectors.joining(" ")),
                positions.subList(before, positions.size()).stream().anyMatch(p -> p.getY() < first.getY() - 5));

        CalnevikSDK.getInstance().stopPositioning();
        ShadowLooper.idleMainLooper();
        // After stopping and draining the looper, 5 more seconds of looper time must add no
        // position.
        int stopped = positions.size();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(stopped, positions.size());
        assertTrue(events.contains("stopped"));

        // The restart reuses the same SDK instance. The check looks for a bound connection whose
        // class is CalnevikImpl or nested inside it.
        CalnevikSDK.getInstance().startPositioning(10L);
        ShadowLooper.idleMainLooper();
        assertTrue("a restart binds the localizer again", shadowOf(app).getBoundServiceConnections().stream()
                .anyMatch(c -> c.getClass().getName().startsWith(CalnevikImpl.class.getName())));
    }

    /** Caches the venue's settings, as an earlier start would have, with one of them changed. */
    private void cacheSettings(String name, Object value) throws Exception {
        // Fetches venue 10's settings from the running backend through a configured endpoint
        // client. offlineModePositionsOnTheDeviceWithoutTheServer depends on this happening before
        // the backend stops.
        LocalizerInitResponse settings = CloudEndpointUtils.configure(new Indooraendpoint.Builder(
                AndroidHttp.newCompatibleTransport(), new JacksonFactory(), null)).build()
                .getLocalizerInitResponse(0.0, 0L, 0.0, 10L).execute();
        // Only the named device-status field is changed. The settings are then stored under venue
        // 10 in LocalizerCache, which is initialized first.
        settings.getDeviceStatus().set(name, value);
        LocalizerCache.init(app);
        LocalizerCache.put(settings, 10L);
    }

    @Test
    public void bluetoothBackOnResumesPositioning() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startPositioning(false);
        waitFor(() -> !positions.isEmpty());

        // Turning Bluetooth off and announcing it must stop positioning, and turning it back on
        // must bring positions back.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        waitFor(() -> events.contains("stopped"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Cleared so that the last wait passes only on a position reported after Bluetooth is
        // back.
        positions.clear();
        waitFor(() -> !positions.isEmpty());
    }

    @Test
    public void wifiPositionsFollowTheUserToTheRoomAndTheRouteEndsOnArrival() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // US English is made available so the speech engine can announce the arrival.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // The cached settings switch the device type to Wifi, so the scans below are what
        // positioning uses.
        cacheSettings("deviceType", "Wifi");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Two access points at -50 and -70 dBm; the first is the stronger one.
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("Fair", "02:00:00:00:01:02", "", -50, 2412),
                ShadowScanResult.newInstance("Fair", "02:00:00:00:01:01", "", -70, 2412)));
        startPositioning(true);
        // The system announces each finished scan; the handler listens with the permission "".
        BooleanSupplier scanned = () -> {
            // Announces a finished scan on every poll, then checks for a position.
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), "");
            return !positions.isEmpty();
        };
        waitFor(scanned);

        // The stronger access point is at (2000, 400) on level 101.
        assertEquals(Long.valueOf(101), positions.get(0).getLevelId());
        // The first position must lie within 50 px of the stronger access point.
        assertTrue(Math.hypot(positions.get(0).getX() - 2000, positions.get(0).getY() - 400) < 50);

        TextToSpeech speech = speechReady();
        CalnevikSDK.getInstance().navigateToRegion(new Region(1001L, null), false);
        // Waits until a route polyline is visible on the map.
        waitFor(() -> !route(map()).isEmpty());
        // Walking west along the corridor: both access points are heard alike at (1200, 400), 3 m
        // from Hall 1's door.
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("Fair", "02:00:00:00:01:02", "", -60, 2412),
                ShadowScanResult.newInstance("Fair", "02:00:00:00:01:01", "", -60, 2412)));
        // Waits until a scan has produced positions and the route has gone from the map, which
        // happens on arrival.
        waitFor(() -> scanned.getAsBoolean() && route(map()).isEmpty());

        Position last = positions.get(positions.size() - 1);
        // On arrival the position is within 40 px of (1200, 400), the destination is announced,
        // and a dialog is showing.
        assertTrue(last.getX() + "," + last.getY(), Math.hypot(last.getX() - 1200, last.getY() - 400) < 40);
        assertEquals("You have reached your destination.", shadowOf(speech).getLastSpokenText());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readingsNearTheFirstFloorBeaconPlaceTheUserUpstairs() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The cached signal status is replaced before starting, and ka06 carries the strongest
        // value of the three.
        cacheSettings("signalStatus", "ka06,_,_,-58;ka05,_,_,-76;ka07,_,_,-76");
        startPositioning(false);
        waitFor(() -> !positions.isEmpty());

        // Beacon ka06 stands at (1100, 2800) on level 102.
        assertEquals(Long.valueOf(102), positions.get(0).getLevelId());
        assertTrue(Math.hypot(positions.get(0).getX() - 1100, positions.get(0).getY() - 2800) < 50);
    }

    @Test
    public void offlineModePositionsOnTheDeviceWithoutTheServer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The cache is written while the backend still runs. Only then is the backend stopped, so
        // positioning must work from the cache alone.
        cacheSettings("optedIn", true);
        backend.stop();

        startPositioning(false);
        waitFor(() -> !positions.isEmpty());

        assertEquals(Long.valueOf(101), positions.get(0).getLevelId());
        // The margin here is 100 px, wider than the one used with the server.
        assertTrue(Math.hypot(positions.get(0).getX() - 1200, positions.get(0).getY() - 800) < 100);
    }

    @Test
    public void thePermissionScreenReportsARefusedLocationPermission() throws Exception {
        // No permission has been granted, so positioning starts a screen whose intent carries code
        // 1.
        startPositioning(false);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("code", 0));

        // The screen is built from that intent. Its dialog's positive button is clicked, and then
        // a denial for request 1 is handed straight back to it.
        LocalizerActivity screen = Robolectric.buildActivity(LocalizerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        screen.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        // The refusal reaches the host as LocationPermissionRejected, the screen closes, and no
        // position is reported.
        assertTrue(events.toString(), events.contains("LocationPermissionRejected"));
        assertTrue(screen.isFinishing());
        assertTrue(positions.isEmpty());
    }

    @Test
    public void aRouteToARoomIsDrawnAndSpoken() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        startPositioning(true);
        waitFor(() -> !positions.isEmpty());
        // The speech engine is made ready before routing, so the route announcement is spoken.
        TextToSpeech speech = speechReady();
        GoogleMap map = map();
        // Every route below starts from the last reported position.
        Position from = positions.get(positions.size() - 1);

        // From the position up the corridor to (1200, 400), right to (2130, 400), on to Hall 2's door.
        CalnevikSDK.getInstance().navigateToRegion(new Region(1002L, null), false);
        waitFor(() -> !route(map).isEmpty());
        // Four points are expected: the position, the corridor corner, the right turn and Hall 2's
        // door. The announced distance may be any whole number.
        assertRoute(route(map), from.getX(), from.getY(), 1200, 400, 2130, 400, 2160, 400);
        assertTrue(shadowOf(speech).getLastSpokenText(), shadowOf(speech).getLastSpokenText().matches("Route computed\\. go straight for \\d+ meters and turn right\\."));

        // To the Conference Room upstairs: on this floor the route ends at the stairs, marked; the
        // whole walk there is spoken, down the corridor to (1200, 1200) and on to the stairs.
        CalnevikSDK.getInstance().navigateToRegion(new Region(1003L, null), false);
        // Waits for the visible stairs marker, because the route on this floor ends there.
        waitFor(() -> map.getObjects(Marker.class).stream().anyMatch(m -> m.isVisible() && "Go up to floor 1".equals(m.getTitle())));
        Matcher spoken = Pattern.compile("Route computed\\. go straight for (\\d+) meters and go up to First floor\\.")
                .matcher(shadowOf(speech).getLastSpokenText());
        assertTrue(shadowOf(speech).getLastSpokenText(), spoken.matches());
        // Distances use 10 px per metre. The corridor leg is 1200 minus the start's y, and the leg
        // to the stairs is √(800² + 1600²) ≈ 1788.9 px, about 178.9 m. The spoken whole number
        // must be within 1 of the sum.
        assertEquals((1200 - from.getY()) / 10.0 + Math.hypot(800, 1600) / 10, Integer.parseInt(spoken.group(1)), 1);

        // Straight up to Hall 1's door at (1200, 370): the whole way, the last leg included.
        CalnevikSDK.getInstance().navigateToRegion(new Region(1001L, null), false);
        // Waits for exactly three points, so the final leg to the door is included.
        waitFor(() -> route(map).size() == 3);
        assertRoute(route(map), from.getX(), from.getY(), 1200, 400, 1200, 370);
        assertEquals(String.format("Route computed. go straight for %d meters and you will reach your destination.", (from.getY() - 370) / 10),
                shadowOf(speech).getLastSpokenText());
    }

    /** Once the whole venue is on the map, the host's speech engine reports ready. */
    private TextToSpeech speechReady() throws InterruptedException {
        // The speech engine exists once onMapStarted has run. Its init listener is then called
        // with SUCCESS so the engine counts as ready.
        waitFor(() -> host.speech != null);
        shadowOf(host.speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return host.speech;
    }

    private static List<LatLng> route(GoogleMap map) {
        // Returns the first visible polyline's points, or an empty list, so a hidden route counts
        // as no route.
        return map.getObjects(Polyline.class).stream().filter(Polyline::isVisible).findFirst().map(Polyline::getPoints).orElse(List.of());
    }

    private static void assertRoute(List<LatLng> route, float... xy) {
        // xy holds one x,y pair per route point. Each pair is converted with MapHelper and
        // compared within 1e-4 degrees.
        assertEquals(xy.length / 2, route.size());
        for (int i = 0; i < route.size(); i++) {
            LatLng expected = MapHelper.toLatLng(new Point2().setX(xy[2 * i]).setY(xy[2 * i + 1]));
            assertEquals(expected.latitude, route.get(i).latitude, 1e-4);
            assertEquals(expected.longitude, route.get(i).longitude, 1e-4);
        }
    }
}
