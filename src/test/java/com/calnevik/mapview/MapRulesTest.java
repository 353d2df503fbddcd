/*
 * Checks the map layer's rules under Robolectric: turning blueprint pixels into map coordinates
 * and back, comparing compass headings, searching suggestions with Turkish letters folded,
 * choosing the level that holds a filtered category, and switching details and icons at zoom
 * thresholds. setUp builds an activity and initializes MapHelper with a 3000 by 2000 pixel
 * blueprint before every test, because the conversions and zoomOffset used later are static on
 * MapHelper. The room and level helpers build the small model objects that the search and index
 * tests feed in.
 */
package com.calnevik.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.calnevik.TestSupport;
import com.calnevik.endpoint.indooraendpoint.model.Floor;
import com.calnevik.endpoint.indooraendpoint.model.Identifier2;
import com.calnevik.endpoint.indooraendpoint.model.Level;
import com.calnevik.endpoint.indooraendpoint.model.Point2;
import com.calnevik.endpoint.indooraendpoint.model.Room;
import com.calnevik.mapview.data.MapObjectIndex;
import com.calnevik.mapview.data.ZoomThresholds;
import com.calnevik.mapview.map.MapController;
import com.calnevik.mapview.map.RestrictedMapView;
import com.calnevik.mapview.render.MapHelper;
import com.calnevik.mapview.search.SearchEntry;
import com.calnevik.mapview.search.SuggestionSearch;
import com.calnevik.sdk.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.api.client.json.jackson2.JacksonFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The venue parsed here holds only the blueprint size, and the pixels used in the
        // round-trip test lie inside it.
        Identifier2 venue = JacksonFactory.getDefaultInstance().fromString(
                "{\"blueprint\":{\"width\":3000,\"height\":2000}}", Identifier2.class);
        MapHelper.initialize(venue, activity);
    }

    private static Room room(long id, String name, String type, String facilityType) {
        // Every room gets the same logo position, so only name, region type and facility type vary
        // between rooms.
        Room room = new Room().set("id", id).set("name", name).set("logoPositionX", 100f).set("logoPositionY", 100f);
        room.setRegionType(type);
        // A null facility type leaves the key unset, as for the Hall room, instead of setting it
        // to null.
        return facilityType == null ? room : room.set("facilityType", facilityType);
    }

    @Test
    public void pixelsAndLatLngRoundTripWithoutMirroring() {
        // Both points share x = 300, so y = 100 must give a higher latitude than y = 1900.
        // Converting the first back must return (300, 100) within 0.01 px, which shows the y axis
        // is not flipped.
        LatLng north = MapHelper.pixelToLatLng(300f, 100f);
        LatLng south = MapHelper.pixelToLatLng(300f, 1900f);
        Point2 back = MapHelper.toPoint(north);

        assertTrue("pixel y grows southward", north.latitude > south.latitude);
        assertEquals(300f, back.getX(), 0.01f);
        assertEquals(100f, back.getY(), 0.01f);
    }

    @Test
    public void headingDifferenceIsTheShortWayAcrossNorthEitherWay() {
        // 10 and 350 are 340 degrees apart one way and 20 the other, and the smaller arc is
        // expected in both argument orders.
        assertEquals(20, MapHelper.headingDifference(10, 350));
        assertEquals(20, MapHelper.headingDifference(350, 10));
    }

    @Test
    public void searchFoldsTurkishLettersAndPutsPrefixMatchesFirst() throws Exception {
        // SuggestionSearch holds its entries statically, so it is emptied first.
        SuggestionSearch.clear();
        SuggestionSearch.addEntry(new SearchEntry(room(1, "Ana Kafe", "ROI", null), null));
        SuggestionSearch.addEntry(new SearchEntry(room(2, "Kafe Çınar", "ROI", null), null));
        SuggestionSearch.addEntry(new SearchEntry(room(3, "Kütüphane", "ROI", null), null));
        SuggestionSearch.addEntry(new SearchEntry(room(4, "İmza Köşesi", "ROI", null), null));

        // TestSupport.await turns the callback that delivers the results into a return value.
        List<String> kafe = names(TestSupport.<List<SearchSuggestion>>await(done -> SuggestionSearch.search("kafe", done::accept)));
        List<String> cinar = names(TestSupport.<List<SearchSuggestion>>await(done -> SuggestionSearch.search("cinar", done::accept)));

        // Both names contain kafe, but Kafe Çınar starts with it and so comes before Ana Kafe. The
        // query cinar matches only if Ç and ı fold to c and i, and imza matches only if İ folds to
        // i.
        assertEquals(Arrays.asList("Kafe Çınar", "Ana Kafe"), kafe);
        assertEquals(Arrays.asList("Kafe Çınar"), cinar);
        assertEquals(Arrays.asList("İmza Köşesi"), names(TestSupport.<List<SearchSuggestion>>await(done -> SuggestionSearch.search("imza", done::accept))));
    }

    private static List<String> names(List<SearchSuggestion> suggestions) {
        List<String> names = new ArrayList<>();
        for (SearchSuggestion s : suggestions) {
            names.add(s.getBody());
        }
        return names;
    }

    @Test
    public void categoryResultsMoveTheMapToTheNearestLevelThatHasThem() throws Exception {
        // The map view gets the id R.id.mapView and is placed in root before the controller is
        // built from root.
        FrameLayout root = new FrameLayout(activity);
        RestrictedMapView mapView = new RestrictedMapView(activity);
        mapView.setId(R.id.mapView);
        root.addView(mapView);
        MapController controller = new MapController(activity, root, null);
        // The controller is given a map before any markers are added through the index built on
        // it.
        controller.onMapReady(new GoogleMap());
        MapObjectIndex index = new MapObjectIndex(controller);
        // Levels 10 and 30 hold a Wc, level 20 an Elevator, and level 40 a room with no region
        // type.
        index.addLevelMarkers(level(10L, room(1, "WC", "FACILITY", "Wc")));
        index.addLevelMarkers(level(20L, room(2, "Lift", "FACILITY", "Elevator")));
        index.addLevelMarkers(level(30L, room(3, "WC 2", "FACILITY", "Wc")));
        index.addLevelMarkers(level(40L, room(4, "Hall", null, null)));

        // Elevator exists only on 20, so 20 is chosen from 20 and from 10. For Wc asked from 25,
        // level 30 is 5 away and level 10 is 15 away, so 30 wins. No level has Atm, so the level
        // asked about, 20, comes back unchanged.
        index.filterByCategory("Elevator");
        assertEquals(Long.valueOf(20), index.findLevelWithResults(20L));
        assertEquals(Long.valueOf(20), index.findLevelWithResults(10L));
        index.filterByCategory("Wc");
        assertEquals(Long.valueOf(30), index.findLevelWithResults(25L));
        index.filterByCategory("Atm");
        assertEquals(Long.valueOf(20), index.findLevelWithResults(20L));
    }

    private static Level level(long id, Room room) {
        Floor floor = new Floor().set("rooms", new ArrayList<>(List.of(room)));
        return new Level().setId(id).set("floors", new ArrayList<>(List.of(floor)));
    }

    @Test
    public void zoomThresholdsHideDetailsWhenZoomedOut() {
        ZoomThresholds thresholds = new ZoomThresholds();

        // At zoomOffset the call reports a change, with details hidden and icons off. At 3.5 above
        // it, details and room labels show and icons appear. Moving on to 3.6 crosses no
        // threshold, so updateZoom returns false.
        assertTrue(thresholds.updateZoom(MapHelper.zoomOffset));
        assertTrue(thresholds.isDetailsHidden());
        assertFalse(thresholds.isIconsShown());

        assertTrue(thresholds.updateZoom(MapHelper.zoomOffset + 3.5));
        assertFalse(thresholds.isDetailsHidden());
        assertTrue(thresholds.isIconsShown());
        assertTrue(thresholds.isRoomLabelsShown());
        assertFalse(thresholds.updateZoom(MapHelper.zoomOffset + 3.6));
    }
}
