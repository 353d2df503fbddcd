/*
 * Exercises the localizer's parts on one init response parsed from JSON. It has two levels sharing
 * a 400 px corridor graph at 10 px per metre, three beacons on level 101 and one on 102.
 * BeaconLocalizer ranks readings into a distribution, and OccupancyMap marks the corridor cells.
 * FileDownloadJob runs against a local HTTP server that cuts the body short. ParticleFilter and a
 * clone of it are stepped and measured on the corridor graph, and PeakTracker gets a flat signal.
 * LocalizerActivity's sensor listener and service binding are checked after it closes.
 */
package com.calnevik.localizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calnevik.core.graph.Graph;
import com.calnevik.core.pojo.Pose;
import com.calnevik.endpoint.indooraendpoint.model.BeaconScanReading;
import com.calnevik.endpoint.indooraendpoint.model.ClassifyDistributionRequest;
import com.calnevik.endpoint.indooraendpoint.model.ClassifyDistributionResponse;
import com.calnevik.endpoint.indooraendpoint.model.Location;
import com.calnevik.endpoint.indooraendpoint.model.LocalizerInitResponse;
import com.calnevik.endpoint.indooraendpoint.model.PositionEstimate;
import com.calnevik.endpoint.indooraendpoint.model.ScanLog;
import com.calnevik.endpoint.indooraendpoint.model.ScanStatistics;
import com.calnevik.endpoint.indooraendpoint.model.SensorTuning;
import com.calnevik.localizer.error.LocalizerException;
import com.calnevik.localizer.asynctask.FileDownloadJob;
import com.calnevik.localizer.particle.ParticleFilter;
import com.calnevik.localizer.sensor.PeakPoint;
import com.calnevik.localizer.sensor.PeakTracker;
import com.calnevik.sdk.PositioningTest;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensorManager;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalizerRulesTest {

    // Two levels; three beacons on level 101 and one on 102. The level graph is one corridor
    // (0,100)-(400,100), 2 m wide at 10 px a metre.
    private static final String LEVEL = "{\"id\":\"%s\",\"blueprint\":{\"meterInPixels\":10},\"localGraph\":{"
            + "\"ngVertices\":[{\"ngVertexId\":\"1\",\"x\":0,\"y\":100,\"levelIndex\":0},{\"ngVertexId\":\"2\",\"x\":400,\"y\":100,\"levelIndex\":0}],"
            + "\"ngEdges\":[{\"width\":2,\"vertex1\":{\"ngVertexId\":\"1\",\"x\":0,\"y\":100},\"vertex2\":{\"ngVertexId\":\"2\",\"x\":400,\"y\":100}}]}}";
    /**
     * The level 101 beacons sit on the corridor line y=100 at x 100, 200 and 300 px.
     */
    private static final String INIT = "{\"deviceStatus\":{\"rssiLevel\":-95,\"rssiLevelAbsA\":0,\"accuracyRadius\":3},"
            + "\"levels\":[" + String.format(LEVEL, "101") + "," + String.format(LEVEL, "102") + "],\"bleDevices\":["
            + "{\"deviceAddress\":\"B1\",\"positionX\":100,\"positionY\":100,\"parentLevel\":{\"id\":\"101\"}},"
            + "{\"deviceAddress\":\"B2\",\"positionX\":200,\"positionY\":100,\"parentLevel\":{\"id\":\"101\"}},"
            + "{\"deviceAddress\":\"B3\",\"positionX\":300,\"positionY\":100,\"parentLevel\":{\"id\":\"101\"}},"
            + "{\"deviceAddress\":\"C1\",\"positionX\":100,\"positionY\":100,\"parentLevel\":{\"id\":\"102\"}}]}";

    private static LocalizerInitResponse init() throws Exception {
        return JacksonFactory.getDefaultInstance().fromString(INIT, LocalizerInitResponse.class);
    }

    private static BeaconScanReading reading(String address, int rssi) {
        return new BeaconScanReading().setDeviceAddress(address).setRssi(rssi);
    }

    /**
     * Every request asks about level 101 of venue 10, the level holding beacons B1 to B3.
     */
    private static ClassifyDistributionRequest request(BeaconScanReading... readings) {
        return new ClassifyDistributionRequest().setSequenceId(7L).setVenueId(10L).setLevelId(101L)
                .setLocation(new Location()).setBeaconScan(new ScanLog().setBeaconData(new ArrayList<>(Arrays.asList(readings))));
    }

    @Test
    public void beaconLocalizerWeightsTheStrongestKnownBeaconsFirst() throws Exception {
        // XX is not among the init's devices, leaving three known beacons; B3 at -60 is the
        // strongest, so the top estimate sits at its x of 300.
        ClassifyDistributionRequest request = request(reading("B1", -80), reading("B3", -60), reading("XX", -50), reading("B2", -70));

        ClassifyDistributionResponse response = new BeaconLocalizer(init()).localize(request);

        assertEquals("Success", response.getStatus());
        assertEquals(Long.valueOf(101), response.getLevel().getId());
        List<PositionEstimate> estimates = response.getDistribution();
        assertEquals(3, estimates.size());
        assertEquals(300f, estimates.get(0).getX(), 0f);
        assertTrue(estimates.get(0).getProb() > estimates.get(1).getProb());
        // The localizer also writes the leading x back into the request's scan log.
        assertEquals(300f, request.getScanLog().getX(), 0f);
    }

    @Test
    public void beaconLocalizerFailsWithoutEnoughKnownBeacons() throws Exception {
        // Only B1 is known here, which gives Fail where three known beacons gave Success.
        ClassifyDistributionResponse response = new BeaconLocalizer(init()).localize(
                request(reading("XX", -50), reading("YY", -55), reading("B1", -60)));

        assertEquals("Fail", response.getStatus());
    }

    @Test
    public void occupancyMapMarksTheCorridorAroundEachEdge() throws Exception {
        OccupancyMap map = new OccupancyMap(init());
        map.rebuild();

        // (205,103) is 3 px off the corridor line, well inside its 2 m (20 px) width; (205,150) is
        // 50 px away.
        assertTrue(map.isOccupied(new Pose(205f, 103f, 0f), 101L));
        assertFalse(map.isOccupied(new Pose(205f, 150f, 0f), 101L));

        // String.replace changes every match, so both levels' vertices and edge ends move to
        // (7,107) and (402,107).
        String offGrid = INIT.replace("\"x\":0,\"y\":100", "\"x\":7,\"y\":107").replace("\"x\":400,\"y\":100", "\"x\":402,\"y\":107");
        OccupancyMap offGridMap = new OccupancyMap(JacksonFactory.getDefaultInstance().fromString(offGrid, LocalizerInitResponse.class));
        offGridMap.rebuild();
        // (401,105) lies just before the moved end at x 402 and must still be marked.
        assertTrue("last cell of a corridor off the grid", offGridMap.isOccupied(new Pose(401f, 105f, 0f), 101L));
    }

    @Test
    public void aDownloadCutOffPartWayLeavesNoFileForTheRetry() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The headers promise 1000 bytes but only 10 are written before the exchange closes,
            // so the client sees a cut-off body.
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        server.start();
        File directory = Files.createTempDirectory("occ").toFile();
        try {
            // onRun is called directly and must throw IOException on the short body.
            new FileDownloadJob(3, "http://127.0.0.1:" + server.getAddress().getPort() + "/occ.png", "occ.png", directory, new OkHttpClient(), 1L).onRun();
            fail();
        } catch (IOException expected) {
            // No partial occ.png may remain, so a later run does not find a half-written file.
            assertFalse(new File(directory, "occ.png").exists());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void particleFilterFollowsStepsAndMovesTowardAMeasurement() throws Exception {
        ScanStatistics stats = new ScanStatistics().set("pfs", 300).set("std", 5f).set("rpr", 0f).set("pwr", 0f)
                .set("ccftpr", 0.5f).set("rowpr", 0f).set("rf", 0).set("nopatvc", 0).set("rewm", false).set("re", false)
                .set("np", "0,0.01,0,0.01").set("im", "Default");
        ParticleFilter filter = new ParticleFilter(stats);
        Graph graph = new Graph();
        graph.init(init().getLevels().get(0).getLocalGraph());
        filter.setGraph(graph);

        // Particles start at (100,100) on the corridor; a step of 10 along x puts the estimate
        // near 110, within 1.5.
        filter.initialize(100f, 100f, 0f);
        filter.predict(new Pose(10f, 0f, 0f));
        assertEquals(110f, filter.getEstimate().getX(), 1.5f);

        // One measurement at x 130 with probability 1 pulls the estimate past 112, further than
        // the step alone.
        filter.updateScan(Arrays.asList(new PositionEstimate().setX(130f).setY(100f).setProb(1f)), 0L, 0L, false);
        assertTrue("moved toward the measurement", filter.getEstimate().getX() > 112f);
    }

    /**
     * The timeout fails the test if reinitialize neither returns nor throws within 20 seconds.
     */
    @Test(timeout = 20000)
    public void aCopiedFilterKeepsItsSettingsAndMeasurementsOffTheMapEndInAnError() throws Exception {
        ScanStatistics stats = new ScanStatistics().set("pfs", 300).set("std", 5f).set("rpr", 0f).set("pwr", 0f)
                .set("ccftpr", 0.5f).set("rowpr", 0f).set("rf", 0).set("nopatvc", 0).set("rewm", false).set("re", false)
                .set("im", "Enforced");
        ParticleFilter filter = new ParticleFilter(stats);
        Graph graph = new Graph();
        graph.init(init().getLevels().get(0).getLocalGraph());
        filter.setGraph(graph);
        filter.initialize(100f, 100f, 0f);

        // The clone is taken before any update; both get the same measurement and must agree
        // within 0.001, which needs the copy to hold the same settings and particle state.
        ParticleFilter copy = filter.clone();
        copy.updateScan(Arrays.asList(new PositionEstimate().setX(130f).setY(100f).setProb(1f)), 0L, 0L, false);
        filter.updateScan(Arrays.asList(new PositionEstimate().setX(130f).setY(100f).setProb(1f)), 0L, 0L, false);
        // No step is predicted here, so moving past 102 from the start at 100 comes from the
        // measurement alone.
        assertTrue("moved toward the measurement", filter.getEstimate().getX() > 102f);
        assertEquals("the copy moves as the original", filter.getEstimate().getX(), copy.getEstimate().getX(), 1e-3f);

        OccupancyMap corridors = new OccupancyMap(init());
        corridors.rebuild();
        // Map matching uses level 101's corridor cells; with the constraint on, a reinitialisation
        // at (205,190), 90 px off the corridor, must throw LocalizerException.
        filter.setMapMatcher(corridors, 101L);
        filter.setConstrainToMap(true);
        try {
            filter.reinitialize(Arrays.asList(new PositionEstimate().setX(205f).setY(190f).setProb(1f)), 0f);
            fail();
        } catch (LocalizerException expected) {
        }
    }

    @Test
    public void stepDetectionEndsOnARingWithoutAStep() throws Exception {
        SensorTuning tuning = JacksonFactory.getDefaultInstance().fromString("{\"ami10\":1,\"amimi\":0.5,\"ama10\":1,\"amami\":1,"
                + "\"mitp\":1,\"matp\":1,\"was\":8,\"st\":\"100\",\"skt\":\"0\",\"mist\":\"0\",\"lbc\":1,\"lbic\":0.02}", SensorTuning.class);
        PeakTracker recent = new PeakTracker(tuning);
        // Eight identical points at 0.5 hold no rise or fall, and estimatePosition returns null
        // instead of a step.
        for (int i = 0; i < 8; i++) {
            recent.addPoint(new PeakPoint(0f, 0f, 0.5f, 1000));
        }
        assertNull(recent.estimatePosition());
    }

    @Test
    public void aCalibrationScreenClosedMidwayReleasesTheSensorAndTheService() {
        Application app = RuntimeEnvironment.getApplication();
        // The returned shadow sensor manager is the one the activity registers with, so its
        // listeners can be checked.
        ShadowSensorManager sensors = PositioningTest.device(app);
        ActivityController<LocalizerActivity> calibration = Robolectric.buildActivity(LocalizerActivity.class,
                new Intent(app, LocalizerActivity.class).putExtra("code", 0)).setup();
        // Idling lets the activity finish registering its sensor listener before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(sensors.hasListener(calibration.get()));

        // The screen is taken through pause, stop and destroy without finishing calibration; its
        // listener must be gone and exactly one service connection recorded as unbound.
        calibration.pause().stop().destroy();
        assertFalse(sensors.hasListener(calibration.get()));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
