/*
 * Robolectric tests of MapViewActivity, the venue map screen: loading the venue, switching floors,
 * searching rooms, selecting regions, routing, category pins and recovery after the server fails.
 * openMap builds the screen, hands CalnevikImpl a licensed config, waits for the MapView and its
 * room markers, zooms to level 16 so rooms show, and returns the GoogleMap; the activity comes
 * back through a one-element array. Room markers carry the room id in their snippet, which
 * visibleRooms and the assertions compare. find walks the view tree to reach views inside library
 * widgets, and selected reads the name of the selected region.
 */
package com.calnevik.ankiros;

import static com.calnevik.TestSupport.laidOut;
import static com.calnevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.calnevik.ankiros.activity.MapViewActivity;
import com.calnevik.backend.BackendRule;
import com.calnevik.sdk.PositioningTest;
import com.google.android.gms.maps.model.Polyline;
import com.calnevik.sdk.CalnevikImpl;
import com.calnevik.sdk.CalnevikSDK;
import com.calnevik.sdk.CalnevikSdkTest;
import com.calnevik.sdk.pojo.Region;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.CategoryAdapter;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** The map screen for the stand-in venue, behind the licence: the test hands over the registration. */
    static GoogleMap openMap(MapViewActivity[] screen) throws Exception {
        // Venue 10 with no region or action extras.
        return openMap(screen, new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class).putExtra("venueId", 10L));
    }

    static GoogleMap openMap(MapViewActivity[] screen, Intent intent) throws Exception {
        // The caller's array receives the activity, since the method returns the map.
        screen[0] = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        ((CalnevikImpl) CalnevikSDK.getInstance()).onConfigLoaded(CalnevikSdkTest.licensed());
        // A one-element array so the callback lambda can store the map.
        GoogleMap[] map = new GoogleMap[1];
        // The map view is added only after the screen has set up, so the screen is polled for it.
        waitFor(() -> screen[0].findViewById(com.calnevik.sdk.R.id.mapView) != null);
        ((MapView) screen[0].findViewById(com.calnevik.sdk.R.id.mapView)).getMapAsync(m -> map[0] = m);
        // The marker for room 1001 shows that the venue's rooms have been placed on the map.
        waitFor(() -> map[0] != null && map[0].getObjects(Marker.class).stream().anyMatch(m -> "1001".equals(m.getSnippet())));
        // The whole venue fits the screen at first; rooms show once the user zooms in.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(map[0].getCameraPosition().target, 16f));
        // After the zoom, room 1001 must actually be visible before the map is returned.
        waitFor(() -> visibleRooms(map[0]).contains("1001"));
        return map[0];
    }

    /**
     * Collects into a TreeSet, so equality with Set.of depends on the ids alone and not on marker
     * order.
     */
    static Set<String> visibleRooms(GoogleMap map) {
        Set<String> ids = new TreeSet<>();
        for (Marker marker : map.getObjects(Marker.class)) {
            // Markers without a snippet are not rooms and are skipped; hidden markers, such as
            // rooms on other floors, are left out.
            if (marker.isVisible() && marker.getSnippet() != null) {
                ids.add(marker.getSnippet());
            }
        }
        return ids;
    }

    /**
     * Pre-order search that includes the root itself and recurses into every ViewGroup.
     */
    private static <T extends View> List<T> find(View root, Class<T> kind) {
        List<T> found = new ArrayList<>();
        if (kind.isInstance(root)) {
            found.add(kind.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), kind));
            }
        }
        return found;
    }

    @Test
    public void theVenueLoadsAndTheFloorSelectorSwitchesLevels() throws Exception {
        MapViewActivity[] screen = new MapViewActivity[1];
        GoogleMap map = openMap(screen);
        // At the ground floor these four rooms are visible.
        assertEquals(Set.of("1001", "1002", "1004", "3001"), visibleRooms(map));

        View root = screen[0].findViewById(com.calnevik.sdk.R.id.map_container);
        // The floor buttons can show before the last stage has loaded, when a click does nothing yet.
        waitFor(() -> {
            // Every button labelled "1" is clicked on each poll, so a click that arrived before
            // loading finished is repeated until floor 1's rooms replace the others.
            find(root, Button.class).stream().filter(b -> "1".contentEquals(b.getText())).forEach(View::performClick);
            return visibleRooms(map).equals(Set.of("1003", "1005", "3002"));
        });
    }

    @Test
    public void searchingARoomSelectsAndCentresIt() throws Exception {
        MapViewActivity[] screen = new MapViewActivity[1];
        GoogleMap map = openMap(screen);
        View search = screen[0].findViewById(com.calnevik.sdk.R.id.floating_search_view);
        // The first text field inside the floating search view is its query box.
        EditText query = find(search, EditText.class).get(0);
        // The query box is given focus before any text is typed.
        query.requestFocus();
        // A suggestion list counts only when it is shown, uses the suggestions adapter and has at
        // least one row.
        Supplier<Optional<RecyclerView>> shown = () -> find(search, RecyclerView.class).stream()
                .filter(r -> r.isShown() && r.getAdapter() instanceof SearchSuggestionsAdapter && r.getAdapter().getItemCount() > 0).findFirst();
        // Until the last stage is in, the search finds nothing; the user types again.
        waitFor(() -> {
            // Alternates between "conf" and "confe" so each poll changes the text and the search
            // runs again.
            query.setText("conf".contentEquals(query.getText()) ? "confe" : "conf");
            ShadowLooper.idleMainLooper();
            if (!shown.get().isPresent()) {
                return false;
            }
            // Lays out the suggestion list so its rows, and the text views inside them, exist.
            RecyclerView list = laidOut(shown.get().get());
            return find(list, TextView.class).stream().anyMatch(t -> "Conference Room".contentEquals(t.getText()));
        });
        RecyclerView suggestions = shown.get().get();
        // Taps the first suggestion, which the polling confirmed is a list where the conference
        // room appears.
        suggestions.getChildAt(0).performClick();
        waitFor(() -> "Conference Room".equals(selected(screen[0])));

        // Room 1003 is on floor 1, so its being visible shows that the selection also switched the
        // floor.
        assertTrue(visibleRooms(map).contains("1003"));
    }

    /** The app's dialogs showing; Google's Play services prompt (the host has none) is left out. */
    private static List<Dialog> appDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, and framework AlertDialogs are excluded.
            if (dialog.isShowing() && !(dialog instanceof AlertDialog)) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    @Test
    public void aServerThatIsDownGetsOneRetryDialogAndRetryLoadsTheMapOnceItIsBack() throws Exception {
        // The server is down before the screen opens, so the first load fails.
        backend.stop();
        // A positioning device and fine-location permission let the user's own marker appear once
        // the map loads.
        PositioningTest.device(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class).putExtra("venueId", 10L);
        MapViewActivity screen = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        ((CalnevikImpl) CalnevikSDK.getInstance()).onConfigLoaded(CalnevikSdkTest.licensed());
        String retry = screen.getString(com.calnevik.sdk.R.string.dialog_retry);
        // Waits for the MaterialDialog whose positive button reads the retry text.
        waitFor(() -> appDialogs().stream().anyMatch(d -> d instanceof MaterialDialog
                && ((MaterialDialog) d).getActionButton(DialogAction.POSITIVE).getText().toString().equals(retry)));
        // The later stages fail too, at once.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // The licence alert the tests enter behind, and one retry dialog: no alert per failed stage.
        assertEquals(2, appDialogs().size());

        // The server is back before retry is tapped, so the retry can load the venue.
        backend.start();
        MaterialDialog dialog = (MaterialDialog) appDialogs().stream().filter(d -> d instanceof MaterialDialog).findFirst().get();
        // Retry loads the map again.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(com.calnevik.sdk.R.id.mapView)).getMapAsync(m -> map[0] = m);
        // The map is in, the user placed on it, and nothing over it.
        waitFor(() -> map[0].getObjects(Marker.class).stream().anyMatch(m -> "PERSON".equals(m.getTitle())));
        // Once loaded, no app dialog is left on the screen.
        assertTrue(appDialogs().isEmpty());
        // Positioning is stopped so it does not run on into later tests.
        CalnevikSDK.getInstance().stopPositioning();
    }

    private static String selected(MapViewActivity screen) {
        // Runs up to one second of main-looper work so selection updates posted by the map are
        // applied before the text is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ((TextView) screen.findViewById(com.calnevik.sdk.R.id.sliding_layout_text)).getText().toString();
    }

    @Test
    public void theRegionGivenByTheIntentAndATappedMarkerAreSelected() throws Exception {
        MapViewActivity[] screen = new MapViewActivity[1];
        GoogleMap map = openMap(screen, new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class)
                .putExtra("venueId", 10L).putExtra("regionId", 1002L).putExtra("action", "centerOnRegion"));
        // The intent's region 1002 is selected on opening and its name, Hall 2, shows in the
        // sliding panel.
        waitFor(() -> "Hall 2".equals(selected(screen[0])));

        Marker hall1 = map.getObjects(Marker.class).stream().filter(m -> "1001".equals(m.getSnippet())).findFirst().get();
        // Calls the map's marker-click listener directly, as a tap on room 1001's marker would.
        map.getOnMarkerClickListener().onMarkerClick(hall1);
        waitFor(() -> "Hall 1".equals(selected(screen[0])));
    }

    @Test
    public void theNavigateActionRoutesToTheRoomOnceTheUserIsPlaced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PositioningTest.device(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapViewActivity[] screen = new MapViewActivity[1];
        GoogleMap map = openMap(screen, new Intent(app, MapViewActivity.class)
                .putExtra("venueId", 10L).putExtra("regionId", 1002L).putExtra("action", "navigateToRegion"));

        // A visible polyline is the route drawn once the device has placed the user.
        waitFor(() -> map.getObjects(Polyline.class).stream().anyMatch(Polyline::isVisible));

        // A route the server can't give: its error shows on the map screen.
        backend.stop();
        // With the server down, routing to region 1001 fails.
        CalnevikSDK.getInstance().navigateToRegion(new Region(1001L, null), false);
        // The failure shows as an AppCompat alert whose message contains the connection error.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("Connection refused"));
        // The server is restarted and positioning stopped before the test ends.
        backend.start();
        CalnevikSDK.getInstance().stopPositioning();
    }

    @Test
    public void aCategoryChipPinsTheRoomsOfItsKindOnly() throws Exception {
        MapViewActivity[] screen = new MapViewActivity[1];
        GoogleMap map = openMap(screen);
        View search = screen[0].findViewById(com.calnevik.sdk.R.id.floating_search_view);
        // The chip row is the RecyclerView inside the search view that uses the category adapter.
        RecyclerView chips = find(search, RecyclerView.class).stream().filter(r -> r.getAdapter() instanceof CategoryAdapter).findFirst().get();
        laidOut(chips);
        Supplier<Set<String>> pins = () -> {
            Set<String> ids = new TreeSet<>();
            for (Marker marker : map.getObjects(Marker.class)) {
                // Pins are the markers drawn with the ios_pin icon; their snippets are room ids.
                if (marker.getIcon() != null && marker.getIcon().resourceId == com.calnevik.sdk.R.drawable.ios_pin) {
                    ids.add(marker.getSnippet());
                }
            }
            return ids;
        };

        // The chip is the parent of the text view with the matching label, so that parent receives
        // the click.
        Consumer<String> tap = name -> ((View) find(chips, TextView.class).stream()
                .filter(t -> name.contentEquals(t.getText())).findFirst().get().getParent()).performClick();

        tap.accept("Toilets");
        // Toilets pins only room 1004; tapping Stairs then leaves only 3001, so the earlier pins
        // are removed.
        assertEquals(Set.of("1004"), pins.get());
        tap.accept("Stairs");
        assertEquals(Set.of("3001"), pins.get());
    }
}
