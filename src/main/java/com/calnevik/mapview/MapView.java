/*
 * Shows an indoor venue map in a fragment: it loads the venue in stages, and it handles search,
 * floor switching, the user's position and routes. Loading runs as chained background jobs: a
 * buildings-only fetch, then the current level, then every other level. The job callback installed
 * in setupListeners applies each stage on the main thread through setVenue, while blueprint tile
 * downloads add per-level overlays. Click, search, location and job handlers share several pieces
 * of state: the venue, the current level and building, the marker index, and flags such as
 * navigating, routeActive and searchActive. initMain supplies the listener and venue keys and
 * defers the first fetch until the first layout pass, and most state changes end in
 * updateMapState, which decides which layers the map shows.
 */
package com.calnevik.mapview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.Category;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.birbit.android.jobqueue.callback.JobManagerCallback;
import com.birbit.android.jobqueue.config.Configuration;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import app.prefs.NavigationPreferences;
import app.navigation.NavigationListener;
import app.navigation.NavigationPresenter;
import app.navigation.error.NavigationException;
import com.calnevik.core.exception.CalnevikCoreExceptionCode;
import com.calnevik.endpoint.indooraendpoint.model.Blueprint;
import com.calnevik.endpoint.indooraendpoint.model.Building;
import com.calnevik.endpoint.indooraendpoint.model.Connection;
import com.calnevik.endpoint.indooraendpoint.model.Floor;
import com.calnevik.endpoint.indooraendpoint.model.Identifier2;
import com.calnevik.endpoint.indooraendpoint.model.Level;
import com.calnevik.endpoint.indooraendpoint.model.Location;
import com.calnevik.endpoint.indooraendpoint.model.MapViewBookmark;
import com.calnevik.endpoint.indooraendpoint.model.MapViewBundle;
import com.calnevik.endpoint.indooraendpoint.model.MapViewParameters;
import com.calnevik.endpoint.indooraendpoint.model.NavigationGraph;
import com.calnevik.endpoint.indooraendpoint.model.NavigationVertex;
import com.calnevik.endpoint.indooraendpoint.model.Notification2;
import com.calnevik.endpoint.indooraendpoint.model.PositionEstimate;
import com.calnevik.endpoint.indooraendpoint.model.Point2;
import com.calnevik.endpoint.indooraendpoint.model.Room;
import com.calnevik.endpoint.indooraendpoint.model.RegionPoint;
import com.calnevik.mapview.exception.MapViewException;
import com.calnevik.mapview.job.DataScope;
import com.calnevik.mapview.job.DownloadTilesJob;
import com.calnevik.mapview.job.FetchMapDataJob;
import com.calnevik.mapview.listener.MapInteractionListener;
import com.calnevik.mapview.listener.MapStateListener;
import com.calnevik.mapview.data.MapObjectIndex;
import com.calnevik.mapview.data.ZoomThresholds;
import com.calnevik.mapview.map.MapController;
import com.calnevik.mapview.render.MapHelper;
import com.calnevik.mapview.render.ThemeColors;
import com.calnevik.mapview.search.LocationSuggestion;
import com.calnevik.mapview.search.NoResultSuggestion;
import com.calnevik.mapview.search.SearchEntry;
import com.calnevik.mapview.search.SuggestionSearch;
import com.calnevik.mapview.ui.DialogFactory;
import com.calnevik.mapview.ui.FloorSelector;
import com.calnevik.sdk.CalnevikErrorCodes;
import com.calnevik.sdk.CalnevikErrorMessages;
import com.calnevik.sdk.CalnevikStatus;
import com.calnevik.sdk.R;
import com.calnevik.sdk.pojo.Region;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Receives four kinds of input: staged map-data job results, map clicks and camera moves, route
 * answers from the navigation presenter, and tab selections. It reports events to a
 * MapStateListener. Nearly every handler reads fields that earlier lifecycle steps fill in, so it
 * only works after onViewCreated and onStart have run.
 */
public class MapView extends Fragment implements FetchMapDataJob.Callback2, MapInteractionListener, NavigationListener, TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    /**
     * Venue tree of buildings, levels, floors and rooms. It stays null until the first setVenue
     * stage, and each later stage replaces it. Touch, camera and location handlers return early
     * while it is null.
     */
    private Identifier2 venue;

    /**
     * Passed, together with venueRef and mapRef, to every FetchMapDataJob that loadVenue and the
     * job callback create. initMain sets venueCode and venueRef.
     */
    private String venueCode;
    private Long venueRef;
    private Long mapRef;
    /**
     * Kept so that setupListeners can unregister the callback from an earlier start and onDestroy
     * can unregister it from the job manager.
     */
    private JobManagerCallback jobCallback;

    /**
     * Last camera tilt reported to onPointSelected. The compass, localization and reset handlers
     * compare Math.round(tilt) with 0 to decide whether the map counts as flat.
     */
    private float tilt;

    /**
     * Runnables handed to runAfterMapReady before the first global layout. onGlobalLayout forwards
     * all of them to the map controller once and then removes its own listener, so the list is not
     * read again.
     */
    private final List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Building whose floors the floor selector lists. setVenue sets it to the venue default, and
     * LocationJob replaces it with the building nearest the camera or the user.
     */
    private Building currentBuilding;

    /**
     * Debug heatmap points and label points from drawColorPoints and drawTextPoints. They hold the
     * caller's lists, so clearDebugObjects empties those same lists.
     */
    private List<PositionEstimate> debugPoints;
    private List<PositionEstimate> debugTexts;
    /**
     * Non-null while a LocationJob is queued or running. queueLocationJob drops new requests while
     * it is set, so at most one such job is pending. onRun and onCancel reset it.
     */
    private String pendingJobId;



    /**
     * Bound to the main looper in onAttach. Job-thread results and delayed UI steps are posted
     * through it.
     */
    private Handler handler;
    private NavigationPresenter navigator;
    private Level currentLevel;
    /**
     * Latest user position, cloned in updateUserLocation. Null means there is no fix: routes are
     * not started, the blue dot stays hidden, and arrival checks are skipped. resetNavigation and
     * clearPosition set it back to null.
     */
    private Location userLocation;
    private TextView navigationText;
    /**
     * Last heading from setHeading in degrees. It is turned into a camera bearing as (bearing +
     * 90) % 360; for example, 300 becomes 30.
     */
    private int bearing;
    private TextView slidingTitle;
    private TextView slidingSnippet;
    private TextView infoTitle;


    private long touchDownTime;
    private TextView debugBar;

    /**
     * Map point under the last ACTION_DOWN on the coordinator layout. The polygon and marker click
     * handlers read it to report a camera move.
     */
    private Point2 lastTouchPoint;
    /**
     * Full route across all levels from the last navigation answer. refreshRoute draws only the
     * runs of it that lie on the displayed level.
     */
    private List<NavigationVertex> routeSteps;

    private LinearLayout statusBar;

    /**
     * debugMode toggles the debug bar and debug overlays. regionPending is set by focusRegion and
     * keeps updateUserLocation from turning on follow mode. layoutReady flips once, on the first
     * global layout.
     */
    private boolean debugMode;
    private boolean regionPending;
    private boolean layoutReady = false;
    /**
     * Map parameters from the bundle applied in the buildings-only stage. They stay null before
     * that, which is why some readers check for null first.
     */
    private MapViewParameters config;

    /**
     * Building id mapped to the centroid of that building's outline. drawRoomMarkers fills it.
     */
    private Map<Long, RegionPoint> roomGeometries;


    /**
     * One shared runnable, so that the timed showStatus can cancel the pending hide before it
     * schedules a new one.
     */
    private Runnable clearInfoRunnable;
    private MapStateListener callback;
    /**
     * Last status passed to showStatus. onNavigationResponse hides the info bar only if this is
     * still CreatingRoute.
     */
    private CalnevikStatus mapState = CalnevikStatus.None;
    private MaterialDialog progressDialog, loadErrorDialog;

    /**
     * routeActive: a route was requested and not stopped. routeChanged: the next setRouteSteps is
     * the first answer to a new request and should slide in the navigation bar. navigating:
     * positions are being shown. searchActive: a category filter is applied. followingLocation:
     * the camera tracks the user. venueLoaded: the last loading stage has been applied.
     */
    private boolean routeActive = false;
    private boolean routeChanged = false;
    private boolean navigating = false;
    private boolean searchActive = false;
    private boolean followingLocation = false;
    private boolean venueLoaded = false;

    /**
     * Floor buttons over the map. updateMapState shows them only when polygons are visible and the
     * venue is fully loaded.
     */
    private FloorSelector loadingOverlay;

    /**
     * The one notification dialog currently shown. showNotification dismisses it before showing
     * the next one.
     */
    private MaterialDialog dialog;

    /**
     * Zoom-dependent flags that say which map layers show. onPointSelected updates them, and
     * focusLevelRooms sets them directly before fitting bounds.
     */
    private ZoomThresholds settings;
    /**
     * Index of map objects and their markers: rooms, buildings, connections, floors and levels.
     * The buildings-only stage creates it, and until then it is null.
     */
    private MapObjectIndex markerManager;




    private MapController mapEditor;
    private Activity activity;
    private SlidingUpPanelLayout slidingLayout;


    private FloatingSearchView searchView;

    // findviews
    private TextView splashScreen;

    private ImageView slidingIcon, navigationIcon, closeButton;

    private RelativeLayout navigationLayout;
    private FloatingActionButton compassButton, myLocationButton, localizationButton;


    private JobManager jobManager;
    private OkHttpClient httpClient;

    /**
     * Id of the selected destination, which can be a room, building or connection. -1 means none.
     * selectRoom and goToRegion set it, and startRoute sends it to the navigator.
     */
    private Long currentRoomId = -1L;

    private CardView infoBar;

    /**
     * Gives the job priority that loadVenue passes as the first FetchMapDataJob argument. Each of
     * the three listed scopes yields 3, and any other enum value throws.
     */
    private static int scopeCode(DataScope scope) {
        switch (scope) {
            case ONLY_BUILDINGS:
            case ONLY_LEVEL:
                return 3;
            case ALL_BUT_ONE_LEVEL:
                return 3;
            default:
                throw new IllegalArgumentException("Enum has wrong value");
        }
    }

    private LinearLayout navigationButtonLayout;

    /**
     * Scans every building of the venue and keeps the one whose outline is closest to the point.
     * Because the comparison is strict, the first building wins a tie. It returns null when the
     * venue has no buildings.
     */
    private Building nearestBuilding(Point2 point) {

        Building building = null;
        double minDistance = Double.MAX_VALUE;

        for(Building b : venue.getBuildings()) {

            double distance = MapHelper.minDistanceToPolygon(point, b.getPoints());

            if (distance < minDistance) {
                minDistance = distance;
                building = b;
            }

        }

        return building;
    }

    /**
     * Finds the building that owns the floor by comparing floor ids. It returns null when no
     * building lists that id.
     */
    private Building buildingOfFloor(Floor floor) {
        for(Building building : venue.getBuildings()) {

            for (Floor f : building.getFloors()) {
                if (f.getId().equals(floor.getId()))
                    return building;
            }
        }

        return null;
    }

    /**
     * Builds a point only when both coordinates are present. Callers use the null result to skip
     * placing a marker or moving the camera.
     */
    private Point2 pointOrNull(Float x, Float y) {

        Point2 point = null;

        if (x != null && y != null) {
            point = new Point2();
            point.setX(x);
            point.setY(y);
        }

        return point;

    }

    /**
     * Returns the level's own Floor object whose id also appears among the building's floors,
     * checking the level's floors in order. For example, if the building has floors 10 and 11 and
     * the level has floors 7 and 11, the level's floor 11 is returned. The result is null when
     * either list is missing or the lists share no id.
     */
    private Floor floorForLevel(Building b, Level l) {

        List<Floor> floors = b.getFloors();

        if (floors == null)
            return null;

        if (l == null || l.getFloors() == null)
            return null;

        for (Floor lFloor : l.getFloors()) {
            for (Floor bFloor : floors) {
                if (bFloor.getId().equals(lFloor.getId()))
                    return lFloor;
            }
        }

        return null;

    }

    /**
     * Uses the window token of the focused view, or of a new unattached View when nothing has
     * focus. Any exception is printed and swallowed.
     */
    private void hideKeyboard(Activity context) {
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            View focused = context.getCurrentFocus();

            if (focused == null)
                focused = new View(context);

            inputManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same camera move with a fixed 100 ms animation.
     */
    private void animateToLatLng(LatLng latlng, float zoom) {
        animateToLatLng(latlng, zoom, 100);
    }

    /**
     * Takes zoom on the fragment's own scale and adds MapHelper.zoomOffset before handing it to
     * the controller. Inputs that would push the result above 16 are rejected. For example, with
     * an offset of 2, zoom 13 animates to 15 and 14.5 throws.
     */
    private void animateToLatLng(LatLng latlng, float zoom, int animationDuration) {

        if (zoom > (16.0F - MapHelper.zoomOffset)) {
            throw new IllegalArgumentException("zoom level must be withing the bounds " +
                     "of " + MapHelper.zoomOffset + " and " + 16.0F);
        }

        float z = zoom + MapHelper.zoomOffset;

        mapEditor.animateCameraTo(latlng, z, animationDuration);

    }

    /**
     * Background job that finds the building nearest a map point. If that building differs from
     * the current one, it makes it current, keeps the displayed level by choosing that building's
     * floor on it, and posts a floor selector and name update to the main thread. All jobs share
     * the group id "building".
     */
    private class LocationJob extends Job {

        private final Point2 point;
        public LocationJob(int priority, Point2 point) {
            super(new Params(priority).setGroupId("building"));
            this.point = point;
        }

        @Override
        public void onAdded() { }

        @Override
        public void onRun() throws Throwable {

            Building building = nearestBuilding(point);

            // Reference comparison: the floor selector is rebuilt only when a different non-null
            // building is found.
            if (building != currentBuilding && building != null) {

                venue.setCurrentBuilding(building);
                currentBuilding = building;

                Floor currentFloor = floorForLevel(currentBuilding, currentLevel);
                if (currentFloor != null)
                    currentBuilding.setCurrentFloor(currentFloor);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (currentBuilding.getFloors() != null)
                                loadingOverlay.setFloors(currentBuilding.getFloors());

                            if (currentBuilding.getCurrentFloor() != null) {
                                loadingOverlay.selectFloor(currentBuilding.getCurrentFloor().getId());
                            }
                            String deafaultName = currentBuilding.getDisplayName();
                            // For the device language "tr" the building's name is shown; for every
                            // other language its display name is shown.
                            String buldingName = Locale.getDefault().getLanguage().equals("tr") ? currentBuilding.getName() : deafaultName;

                            locationNameButton.setText(buldingName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            // Cleared on every completed run and on cancel, so the next camera or user position
            // can queue a new job.
            pendingJobId = null;
        }

        @Override
        protected void onCancel(int cancelReason, Throwable throwable) {
            pendingJobId = null;
        }

        @Override
        protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
            return null;
        }
    }

    /**
     * Routes the user's pixel position through the same nearest-building job the camera uses.
     */
    private void queueUserLocation(Location l) {

        Point2 point = new Point2()
                .setX(l.getPositionX())
                .setY(l.getPositionY());

        queueLocationJob(point);

    }

    /**
     * Moves to location and loads the corresponding level if necessary. Position fields must be set.
     *
     * @param location The location to animate to.
     * @param zoom The target zoom value.
     * @throws MapViewException Thrown when the location is null.
     */
    private void moveToLocation(Location location, float zoom) throws MapViewException {

        if (location == null)
            throw new MapViewException(CalnevikCoreExceptionCode.LocationIsNull, "location is null");

        LatLng latlng = MapHelper.pixelToLatLng(location.getPositionX(), location.getPositionY());

        Long locationLevelId = location.getLevelId();

        // A location without a level id leaves both the camera and the level unchanged.
        if (locationLevelId == null)
            return;

        // Switches level when none is displayed yet or when the location lies on another level;
        // after that the camera animates.
        if (currentLevel == null || !(locationLevelId.equals(currentLevel.getId()))) {
            selectLevel(locationLevelId);
        }

        animateToLatLng(latlng, zoom);

    }

    /**
     * Unlike the two-argument form, this switches level only when a level is already displayed.
     * With currentLevel null, the camera moves without selecting a level.
     */
    private void moveToLocation(Location location, float zoom, int animDuration) throws MapViewException {

        if (location == null)
            throw new MapViewException(CalnevikCoreExceptionCode.LocationIsNull, "location is null");

        LatLng latlng = MapHelper.pixelToLatLng(location.getPositionX(), location.getPositionY());

        Long locationLevelId = location.getLevelId();

        if (locationLevelId == null)
            return;

        if (currentLevel != null && !(locationLevelId.equals(currentLevel.getId()))) {
            selectLevel(locationLevelId);
        }

        animateToLatLng(latlng, zoom, animDuration);
    }

    private void moveToPoint(Point2 point, float zoom) {

        LatLng latlng = MapHelper.toLatLng(point);

        animateToLatLng(latlng, zoom);

    }

    /**
     * Queues a tile download for one level's blueprint, using mode as the job priority. The folder
     * name is the blueprint name plus "-v" plus its version. For example, name "A" and version 3
     * give "A-v3", which is downloaded from the folder URL plus "A-v3-512.zip" and unpacked under
     * the tile directory. A level without a blueprint or folder URL gets no job.
     */
    private void addBlueprintJob(Level level, int mode) {

        Blueprint blueprint = level.getBlueprint();
        if (blueprint == null)
            return;

        String blueprintUrl = blueprint.getFolderUrl();
        if (blueprintUrl == null)
            return;

        // Last-modified value of the blueprint, passed to the job as the version id.
        long blueprintVersionId = blueprint.getLastModified().getValue();

        String dirName = blueprint.getName() + "-v" + blueprint.getVersion();
        String backgroundUrl = blueprintUrl + dirName + "-512.zip";
        File cacheFolder = new File(MapHelper.tileDirectory + File.separator + dirName);

        if (dirName != null) {
            Job j = new DownloadTilesJob(mode, backgroundUrl, dirName,
                    level.getId(), blueprintVersionId, httpClient, cacheFolder);
            jobManager.addJobInBackground(j);
        }
    }

    private void addBlueprintJobs(List<Level> levels, int mode) {
        for (Level l : levels) {
            addBlueprintJob(l, mode);
        }
    }

    /**
     * Rebuilds the static suggestion index from the venue. Buildings and floors are added only
     * when the config enables them, while rooms are always added, each with a subtitle built from
     * the config's label format. It clears the index before the null check, so a null venue leaves
     * the index empty.
     */
    private void populateSearch(Identifier2 venue) {

        SuggestionSearch.clear();

        if (venue == null)
            throw new IllegalArgumentException("venue == null");

        // Add buildings
        List<Building> buildings = venue.getBuildings();
        if (buildings != null) {
            for (Building b : buildings) {
                if (config.isBuildingSearchEnabled())
                    SuggestionSearch.addEntry(new SearchEntry(b));
            }
        }

        // Add floors and rooms
        String labelFormat = "";
        String formatText = config.getSearchLabelFormat();

        // Removes one leading "(" and one trailing ")" from the format. For example,
        // "(@BUILDINGSHORTNAME - @FLOORNAME)" becomes "@BUILDINGSHORTNAME - @FLOORNAME".
        if (formatText != null && !formatText.isEmpty()) {
            if (formatText.startsWith("("))
                formatText = formatText.substring(1);
            if (formatText.endsWith(")"))
                formatText = formatText.substring(0, formatText.length() - 1);
        }

        List<Level> currentLevels = venue.getLevels();

        for (Level l : currentLevels) {

            List<Floor> floors = l.getFloors();

            if (floors == null)
                continue;

            for (Floor f : floors) {

                if (config.isFloorSearchEnabled())
                    SuggestionSearch.addEntry(new SearchEntry(f));

                List<Room> rooms = f.getRooms();

                if (rooms == null)
                    continue;

                // Each room gets its own copy of the format with placeholders filled from its
                // floor, the floor's building and the level. Continuing the example, building
                // short name "B" and floor name "Ground" give the subtitle "B - Ground".
                // Placeholders whose source value is null stay in the text as written.
                for (Room facility : rooms) {

                    // Stays empty when the config has no label format, so the room entry has no
                    // subtitle.
                    String facilitySubText = "";
                    Building building = buildingOfFloor(f);

                    if (formatText != null && !formatText.isEmpty()) {

                        labelFormat = formatText;

                        if (f.getName() != null)
                            labelFormat = labelFormat.replaceAll("@FLOORNAME", f.getName());

                        if(f.getShortName() != null)
                            labelFormat = labelFormat.replaceAll("@FLOORSHORTNAME", f.getShortName());

                        if (building.getName() != null)
                            labelFormat = labelFormat.replaceAll("@BUILDINGNAME", building.getName());

                        if (building.getShortName() != null)
                            labelFormat = labelFormat.replaceAll("@BUILDINGSHORTNAME", building.getShortName());

                        if (l.getName() != null)
                            labelFormat = labelFormat.replaceAll("@LEVELNAME", l.getName());

                        if (l.getShortName() != null)
                            labelFormat = labelFormat.replaceAll("@LEVELSHORTNAME", l.getShortName());

                        // The three prefix placeholders are always filled from string resources,
                        // whatever the model values are.
                        labelFormat = labelFormat.replaceAll("@FLOORPREFIX", getString(R.string.FLOORPREFIX));
                        labelFormat = labelFormat.replaceAll("@BUILDINGPREFIX", getString(R.string.BUILDINGPREFIX));
                        labelFormat = labelFormat.replaceAll("@LEVELPREFIX", getString(R.string.LEVELPREFIX));

                        facilitySubText = labelFormat;

                    }

                    SuggestionSearch.addEntry(new SearchEntry(facility, facilitySubText));

                }
            }
        }

    }

    /**
     * Finds the level with the given id; if several match, the last one wins. If that level is
     * known and not already displayed, it moves the current building to its floor on that level,
     * refreshes the floor selector, requeues the building lookup for the user's position, and then
     * makes the level current.
     */
    private void selectLevel(Long targetLevelId) {

        Level targetLevel = null;
        for(Level l : venue.getLevels()) {
            if (l.getId().equals(targetLevelId))
                targetLevel = l;
        }

        if (targetLevel != currentLevel && targetLevel != null) {

            Floor currentFloor = floorForLevel(currentBuilding, targetLevel);
            if (currentFloor != null)
                currentBuilding.setCurrentFloor(currentFloor);

            // Update floor selector
            if (currentBuilding.getFloors() != null) {
                loadingOverlay.setFloors(currentBuilding.getFloors());
            }
            if (currentBuilding.getCurrentFloor() != null) {
                loadingOverlay.selectFloor(currentBuilding.getCurrentFloor().getId());
            }

            // After a level change the nearest building is worked out again from the user's
            // position, not from the camera.
            if (userLocation != null)
                queueUserLocation(userLocation);

            setCurrentLevel(targetLevel);
        }

    }


    /**
     * Takes the target position from the room's marker and its level from the index. It throws
     * when the room has no marker. When the level is unknown it returns without moving, and
     * otherwise it switches level first if needed.
     */
    private void moveToRoom(Long roomId, float zoom) throws MapViewException {

        Marker m = markerManager.getRoomMarker(roomId);
        if (m == null)
            throw  new MapViewException(CalnevikCoreExceptionCode.RoomIsNull, "Can't find room with roomId " + roomId);

        LatLng latLng = m.getPosition();

        Long targetLevelId = markerManager.getRoomLevelId(roomId);

        if (targetLevelId == null)
            return;

        if (targetLevelId.equals(currentLevel.getId()) == false) {
            selectLevel(targetLevelId);
        }

        animateToLatLng(latLng, zoom);
    }

    /**
     * Selects a room, building or connection by id, checked in that order. It sets it as the route
     * target, adds a highlight marker at its label position, optionally moves the camera, and
     * opens the details panel 500 ms later on the main thread. The id is stored even when the
     * index knows none of the three.
     */
    private void selectRoom(final Long roomId, boolean moveCamera) {

        if (roomId == null)
            return;

        currentRoomId = roomId;

        if (markerManager.getRoom(roomId) != null) {

            final Room room = markerManager.getRoom(roomId);

            // A camera move that fails because the room has no marker is ignored, and the
            // selection goes on.
            if (moveCamera) {
                try {
                    moveToRoom(roomId, ThemeColors.roomZoom);
                } catch (MapViewException e) {
                }
            }

            Float labelX, labelY;

            // Facility rooms are highlighted at their logo position; every other room type is
            // highlighted at its label position.
            if (room.getRegionType().equals("FACILITY")) {
                labelX = room.getLogoPositionX();
                labelY = room.getLogoPositionY();
            } else {
                labelX = room.getLabelPositionX();
                labelY = room.getLabelPositionY();
            }

            Point2 labelPosition = pointOrNull(labelX, labelY);

            if (labelPosition != null) {
                markerManager.addHighlightMarker(mapEditor.addMarker(labelPosition));
            }

            // Runs on the UI thread and waits half a second before filling the sliding panel, so
            // the details follow the highlight and camera move.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showDetails(room);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                }
            });
        } else if (markerManager.getBuilding(roomId) != null) {

            final Building building = markerManager.getBuilding(roomId);
            Point2 position = pointOrNull(building.getLabelPositionX(), building.getLabelPositionY());

            if (moveCamera && position != null) {
                moveToPoint(position, ThemeColors.buildingZoom);
            }

            if (position != null) {
                markerManager.addHighlightMarker(mapEditor.addMarker(position));
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showDetails(building);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                }
            });

        } else if (markerManager.getConnection(roomId) != null) {
            final Connection conn = markerManager.getConnection(roomId);

            Point2 position = pointOrNull(conn.getPositionX(), conn.getPositionY());

            if (moveCamera && position != null) {
                moveToPoint(position, ThemeColors.buildingZoom);
            }

            if (position != null) {
                markerManager.addHighlightMarker(mapEditor.addMarker(position));
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showDetails(conn);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                }
            });

        } else
            return;

    }

    /**
     * Fills the sliding panel for a Room, Building or Connection: icon, title, and, while
     * navigating with a known position, an estimated walking time. Any other type leaves the title
     * empty. The panel is anchored before the time is worked out, so an early return still leaves
     * it open with an empty snippet.
     */
    private void showDetails(Object model) {

        String title = "";
        Long roomId = -1L;
        Drawable markerDrawable = null;

        Point2 labelPosition = null;

        if (model instanceof Room) {

            Room room = (Room) model;
            // For rooms this variable holds the room's level id. For buildings and connections it
            // stays -1, which the check below treats as the user's own level.
            roomId = markerManager.getRoomLevelId(room.getId());
            title = room.getName();
            room.getDescription();
            markerDrawable = MapHelper.createMarkerDrawable(activity, room);
            Float labelX = room.getLabelPositionX();
            Float labelY = room.getLabelPositionY();
            labelPosition = pointOrNull(labelX, labelY);

        } else if (model instanceof Building) {

            Building building = (Building) model;
            title = building.getName();
            building.getDescription();
            markerDrawable = MapHelper.createMarkerDrawable(activity, building);
            Float labelX = building.getLabelPositionX();
            Float labelY = building.getLabelPositionY();
            labelPosition = pointOrNull(labelX, labelY);

        } else if (model instanceof Connection) {

            Connection connection = (Connection) model;
            title = connection.getName();
            connection.getDescription();
            markerDrawable = MapHelper.createMarkerDrawable(activity, connection);
            Float labelX = connection.getLabelPositionX();
            Float labelY = connection.getLabelPositionY();
            labelPosition = pointOrNull(labelX, labelY);

        }

        if (title == null)
            title = "";

        if (markerDrawable != null)
            slidingIcon.setImageDrawable(markerDrawable);

        slidingTitle.setText(title);
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);

        slidingSnippet.setText("");

        if (navigating) {

            if (labelPosition != null && userLocation != null) {

                double distance = 0;
                double oneFloorTimeSeconds = 0;

                // Same level, or no level known: the distance is the straight pixel distance from
                // the user to the label. Otherwise the distance runs through the connection
                // closest to the user, plus 15 seconds per unit of altitude difference between the
                // user's level and the target level.
                if ((roomId == null || roomId == -1) || roomId.equals(userLocation.getLevelId())) {
                    distance = MapHelper.distanceToPoint(userLocation, labelPosition);
                } else {

                    Connection closestTransition = markerManager.getClosestConnection(userLocation);

                    Level userCurrentLevel = markerManager.getLevel(userLocation.getLevelId());
                    Level targetRoomLevel = markerManager.getLevel(roomId);

                    if (closestTransition == null || userCurrentLevel == null)
                        return;

                    int userAltitudeLevel = userCurrentLevel.getAltitude();
                    int roomAltitudeLevel = targetRoomLevel.getAltitude();

                    oneFloorTimeSeconds = Math.abs(roomAltitudeLevel - userAltitudeLevel) * 15;

                    Point2 transitionPoint = pointOrNull(closestTransition.getPositionX(), closestTransition.getPositionY());
                    Log.w("TripTime", "closestTr: " + closestTransition.getPositionX() + " " + closestTransition.getPositionY());

                    double tempDistance = MapHelper.distanceToPoint(userLocation, transitionPoint);
                    tempDistance += MapHelper.distance(transitionPoint, labelPosition);
                    distance = tempDistance;
                    Log.w("TripTime", "dist1: " + MapHelper.distanceToPoint(userLocation, transitionPoint));
                    Log.w("TripTime", "dist2: " + MapHelper.distance(transitionPoint, labelPosition));
                }

                // Converts pixels to meters and then applies the fixed factors. For example, 400
                // px at 10 px per meter is 40; times 1.2 gives 48; divided by 0.8 gives 60 s.
                // Adding two altitude units at 15 s each gives 90 s.
                double tripTime = distance
                        / venue.getMapInfo().getMeterInPixels()
                        * 1.2
                        / 0.8
                        + oneFloorTimeSeconds;

                Log.w("TripTime", "currentLocation: " + userLocation.getPositionX() + " " + userLocation.getPositionY());
                Log.w("TripTime", "labelPosition: " + labelPosition.getX() + " " + labelPosition.getY());

                Log.w("TripTime", "distance: " + distance);
                Log.w("TripTime", "getMeterInPixels: " + venue.getMapInfo().getMeterInPixels());
                Log.w("TripTime", "timeToTransition: " + oneFloorTimeSeconds);
                Log.w("TripTime", "tripTime: " + tripTime);

                // Under 60 seconds shows the short-trip text. Otherwise the time is rounded up to
                // whole minutes, so 90 s shows as 2.
                String tripTimeText = tripTime < 60 ?
                        activity.getString(R.string.small_trip_time_text) :
                        String.format(activity.getString(R.string.trip_time_text), (int) Math.ceil(tripTime / 60d));

                slidingSnippet.setText(tripTimeText);
                slidingSnippet.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Before the first global layout the runnable is parked in pendingRunnables. After it, the
     * runnable goes straight to the controller's map-ready queue.
     */
    private void runAfterMapReady(Runnable runnable) {
        if (layoutReady) {
            Log.d("Mapview_Main", "doAfterMapReady: layout is ready, passing to mapEditor");
            mapEditor.doAfterMapReady(runnable);
        } else {
            Log.d("Mapview_Main", "doAfterMapReady: layout is not ready, added to the list");
            pendingRunnables.add(runnable);
        }
    }

    /**
     * Turning debug mode on shows the localization button, through showCompassButtonPublic, and
     * the debug bar. Turning it off hides both and wipes debug overlays and lists. Either way a
     * toast is shown and the listener is told.
     */
    private void setDebugMode(boolean mode) {

        debugMode = mode;

        if (mode) {
            showCompassButtonPublic();
            showDebugBar();
        } else {
            hideDebugBar();
            hideCompassButton();
            clearDebugObjects();
        }

        Toast.makeText(activity, mode ? activity.getString(R.string.debug_mode_enabled) : activity.getString(R.string.debug_mode_disabled), Toast.LENGTH_SHORT).show();

        Log.d("Mapview_Debug", "Debug mode set to " + mode);

        if (callback != null)
            callback.onDebugModeChanged(mode);

    }

    /**
     * Finds the level whose floor list contains the floor's id. It returns null for a null floor
     * or an unknown id.
     */
    private Level levelOfFloor(Floor floor) {

        if (floor == null)
            return null;

        List<Level> levels = venue.getLevels();
        for (Level l : levels) {
            if (l.getFloors() != null) {
                for (Floor f : l.getFloors()) {
                    if (f.getId().equals(floor.getId()))
                        return l;
                }
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mapEditor is created in onViewCreated, which runs before this callback, so the map is
        // set up here with the saved state.
        mapEditor.initMapView(savedInstanceState, this);
    }

    @Override
    public void onAttach(Activity activity) {
        // The handler is bound to the main looper, so everything posted through it runs on the UI
        // thread even when it is posted from job threads.
        this.activity = activity;

        this.handler = new Handler(activity.getMainLooper());

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.map_view, container, false);

        // Every new view resets the stored navigation type to the default that tab 0 also sets.
        NavigationPreferences.setNavigationType(getActivity(),"navigation_man");


        // Fires on the first layout pass. It marks the layout ready, passes every parked runnable
        // to the map controller, and then unregisters itself so this happens once.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Log.d("Mapview_Main", "onGlobalLayout: layout has occured");
                layoutReady = true;
                for (Runnable runnable : pendingRunnables) {
                    mapEditor.doAfterMapReady(runnable);
                }
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        return root;
    }

    /**
     * If a route is still active, the listener is told it stopped. Then the map is torn down, the
     * job callback is unregistered, voice guidance is released when enabled, and the
     * keep-screen-on flag that onResume sets is cleared.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (this.routeActive) {
            this.callback.onNavigationStopped();
        }

        mapEditor.destroy();
        jobManager.removeCallback(jobCallback);

        if (config != null && config.isVoiceGuidanceEnabled())
            voiceGuidance.release();

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapEditor.handleLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();

        mapEditor.pause();

    }

    @Override
    public void onResume() {
        super.onResume();

        mapEditor.resume();

        // Re-applies search focus if the search bar still reports focus when the fragment returns.
        if (searchView.isSearchBarFocused() == true && searchView != null) {
            searchView.setSearchFocused(true);
        }

        // Keeps the screen on while the map is in the foreground; onDestroy clears the flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        mapEditor.saveState(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Listeners are installed on every start. setupListeners swaps out the previous job
        // callback, so job results are not handled twice.
        setupListeners();

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Log.d("yes", "tabReselected");
    }

    /**
     * Tab 1 stores "disabled_navigation" and requests a test route. Any other tab stores
     * "navigation_man" and requests a normal route. Both go through startRoute, which does nothing
     * without a user position.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getPosition() == 1){
            NavigationPreferences.setNavigationType(getActivity(),"disabled_navigation");
            startRoute(true);
        } else {
            NavigationPreferences.setNavigationType(getActivity() , "navigation_man");
            startRoute(false);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Log.d("yes", "tabselected");
    }


    /**
     * Builds the map controller, the HTTP client and the job manager, looks up the views, hides
     * the location and compass buttons, and attaches the floor selector to the map container. It
     * also installs a touch listener that records where touches land. This must run before
     * setVenue or setupListeners, which use these fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Log.d("Mapview_Main", "onViewCreated: view created");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mapEditor = new MapController(activity, view, callback);

        tabLayout = view.findViewById(R.id.tabs);

        routeSteps = new ArrayList<>();
        debugPoints = new ArrayList<>();
        debugTexts = new ArrayList<>();
        new ArrayList<>();
        httpClient = new OkHttpClient();

        Configuration jobConfig = new Configuration.Builder(activity).build();
        jobManager = new JobManager(jobConfig);

        settings = new ZoomThresholds();

        statusBar = view.findViewById(R.id.status_bar);
        myLocationButton = view.findViewById(R.id.my_location_button);
        localizationButton = view.findViewById(R.id.localization_button);

        slidingLayout = view.findViewById(R.id.sliding_layout);

        searchView = view.findViewById(R.id.floating_search_view);

        navigationButtonLayout = view.findViewById(R.id.navigation_button_layout);

        compassButton = view.findViewById(R.id.compass_button);
        infoBar = view.findViewById(R.id.info_bar);
        infoBar.setVisibility(View.GONE);
        navigationLayout = view.findViewById(R.id.navigation_layout);
        infoTitle = view.findViewById(R.id.info_title);
        navigationText = view.findViewById(R.id.navigation_text);
        navigationIcon = view.findViewById(R.id.navigation_icon);
        closeButton = view.findViewById(R.id.close_button);
        slidingIcon = slidingLayout.findViewById(R.id.sliding_layout_icon);
        slidingTitle = slidingLayout.findViewById(R.id.sliding_layout_text);
        splashScreen = view.findViewById(R.id.splash_screen);
        slidingSnippet = slidingLayout.findViewById(R.id.sliding_layout_snippet);
        debugBar = view.findViewById(R.id.debugBar);
        locationNameButton = view.findViewById(R.id.btn_location_name);

        Typeface typeface = MapHelper.getTypeface();

        slidingTitle.setTypeface(typeface);
        navigationText.setTypeface(typeface);
        infoTitle.setTypeface(typeface);
        slidingSnippet.setTypeface(typeface);

        compassButton.hide();
        myLocationButton.hide();
        localizationButton.hide();
        hideInfoViews();

        loadingOverlay = new FloorSelector(activity);
        loadingOverlay.attachTo((RelativeLayout) view.findViewById(R.id.map_container));
        loadingOverlay.setVisibility(View.GONE);

        View coordinatorLayout = view.findViewById(R.id.coordinator_layout);

        // Any touch on the map stops follow mode. ACTION_DOWN stores the map point under the
        // finger. The listener returns false, so the map itself still gets the gesture.
        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (followingLocation) {
                    setFollowing(false);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchDownTime = Calendar.getInstance().getTimeInMillis();

                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        // Before a venue is loaded, lastTouchPoint keeps its previous value.
                        if (venue == null)
                            break;

                        Projection projection = mapEditor.getProjection();
                        LatLng latlng = projection.fromScreenLocation(new Point(x, y));

                        // onPolygonClicked and onMarkerClicked read this point.
                        Point2 point = MapHelper.toPoint(latlng);

                        lastTouchPoint = point;
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_UP: {
                        long timeMillis = Calendar.getInstance().getTimeInMillis();

                        long elapsedMillis = timeMillis - touchDownTime;
                        break;
                    }
                }

                return false;
            }
        });

        // Runs the navigation bar's hide animation at start-up; as part of that, the search bar is
        // made visible after 600 ms.
        hideNavigationBar();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Applies one loading stage. Buildings-only creates the index and draws building outlines and
     * labels. The current-level stage adds that level's markers and closes the progress dialog.
     * The all-but-one stage adds every other level, queues their tiles, builds search and marks
     * the venue loaded. Only the last two stages end in updateMapState.
     */
    public void setVenue(Identifier2 venue, DataScope scope) {

        mapEditor.applyMode(venue, scope);
        switch (scope) {

            case ONLY_BUILDINGS:

                // A fresh index on the first stage drops markers and objects from any earlier
                // load.
                markerManager = new MapObjectIndex(mapEditor);
                // The search index is static; entries of an earlier map screen would point at
                // rooms this new index does not hold until the last stage refills it.
                SuggestionSearch.clear();
                this.venue = venue;

                currentLevel = venue.getDefaultLevel();
                // The default level's tiles are queued at priority 2. The other levels are queued
                // later at priority 0.
                addBlueprintJob(currentLevel, 2);
                currentBuilding = venue.getDefaultBuilding();
                drawRoomMarkers();
                splashScreen.setVisibility(View.GONE);

                if (debugMode)
                    showCompassButtonPublic();

                if (debugMode)
                    showDebugBar();

                // Returns before updateMapState, because the floor selector and level layers have
                // nothing to show until a level's data arrives.
                return;

            case ONLY_LEVEL:
                myLocationButton.show();
                this.venue = venue;
                // progressDialog is created in loadVenue; the second stage closes it.
                progressDialog.dismiss();

                currentLevel = venue.getDefaultLevel();
                currentBuilding = venue.getDefaultBuilding();

                markerManager.addLevelMarkers(currentLevel);

                if (config.isConnectionMarkersEnabled())
                    markerManager.addConnectionMarkers(currentLevel);

                    break;
            case ALL_BUT_ONE_LEVEL:

                this.venue = venue;
                searchView.setVisibility(View.VISIBLE);

                List<Level> levels = venue.getLevels();

                // Drops the displayed level from the list so that its markers and tiles, already
                // handled in the second stage, are not added again. The same level object is
                // appended back after the batch work.
                if (currentLevel != null) {

                    Level found = null;

                    for (Level l : levels) {
                        if (l.getId().equals(currentLevel.getId())) {
                            found = l;
                            break;
                        }
                    }

                    if (found != null)
                        levels.remove(found);

                }

                markerManager.addMarkersForLevels(levels);

                if (config.isConnectionMarkersEnabled())
                    markerManager.addConnectionMarkersForLevels(levels);

                addBlueprintJobs(levels, 0);

                // Add back current level
                levels.add(currentLevel);
                // Search is built only here, once every level's rooms are in the venue and the
                // index.
                populateSearch(venue);
                // From here on, setCurrentLevel works and the floor selector can show; retrying
                // loadVenue becomes a no-op.
                venueLoaded = true;

                if (config.isVoiceGuidanceEnabled())
                    voiceGuidance.setVenue(venue);

                if (config.isVoiceGuidanceEnabled())
                    voiceGuidance.init(getContext());

                if (callback != null)
                    callback.onVenueLoaded();

                break;
            default:
                return;
        }
        updateMapState();
    }

    /**
     * Tells the listener about the error, closes the progress dialog, and shows a dialog that
     * cannot be cancelled. Retry calls loadVenue again. "More info" replaces the text with the
     * exception message and keeps the dialog open, because auto-dismiss is off.
     */
    public void showLoadError(final MapViewException ex) {

        // The later stages of a failed load fail too; their retry is the one already showing.
        if (loadErrorDialog != null && loadErrorDialog.isShowing())
            return;

        if (callback != null)
            callback.onError(ex);

        progressDialog.dismiss();

        loadErrorDialog = new MaterialDialog.Builder(activity)
                .title(R.string.progress_dialog_error_getting_venue)
                .content("Some kind of error occurred while downloading map data.")
                .positiveText(R.string.dialog_retry)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        loadVenue();
                        dialog.dismiss();
                    }
                })
                .neutralText("More info")
                .cancelable(false)
                .autoDismiss(false)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.setContent(ex.getMessage());
                    }
                })
                .show();
    }

    /**
     * Stores the listener, the debug flag and the venue keys, and creates the navigation presenter
     * for this venue. Unless the venue is already loaded, it schedules the first fetch for when
     * the map is ready. Call it after the view exists, since the deferred load uses the map
     * controller.
     */
    public void initMain(MapStateListener listener, Long venueRef, String venueCode, boolean debug) {

        Log.d("Mapview_Main", "initMain: called");

        this.callback = listener;
        this.debugMode = debug;

        this.venueCode = venueCode;
        this.venueRef = venueRef;
        this.navigator = new NavigationPresenter(this, venueCode);

        // Calling initMain again after a full load only replaces the listener and the presenter.
        if (venueLoaded == false) {

            runAfterMapReady(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadVenue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Wires all view handlers, the job manager callback that drives staged loading, the search bar
     * callbacks, and the timed info-bar hide runnable. onStart calls it each time the fragment
     * starts.
     */
    private void setupListeners() {

        loadingOverlay.setOnFloorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {

                if (followingLocation) {
                    setFollowing(false);
                }

                // The button's tag is read as a Long and looked up as a floor id; the floor's
                // level then becomes current.
                Long buildingId = (Long) button.getTag();

                Floor sourceFloor = markerManager.getFloor(buildingId);

                Level targetLevel = levelOfFloor(sourceFloor);

                // The building's floor is set before the level switch so that updateMapState, run
                // inside setCurrentLevel, selects the clicked floor button.
                currentBuilding.setCurrentFloor(sourceFloor);

                if (targetLevel != null)
                    setCurrentLevel(targetLevel);
            }
        });

        navigationButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startRoute(false);

            }
        });

        compassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (followingLocation) {
                    setFollowing(false);
                }

                // While navigating on a flat map it jumps to the user, turns on follow mode and
                // turns the map to the heading; on a tilted map it resets tilt and points north.
                // When not navigating it only resets a tilted bearing and hides the button.
                if (navigating) {

                    if (Math.round(tilt) == 0) {
                        try {
                            if (userLocation != null) {
                                moveToLocation(userLocation, ThemeColors.locationZoom);
                            }
                            setFollowing(true);
                            mapEditor.animateBearing((bearing + 90) % 360.0F);
                        } catch (MapViewException e) {
                            if (callback != null)
                                callback.onError(e);
                        }
                    } else {
                        mapEditor.resetTilt();
                        mapEditor.animateBearing(0);
                    }

                } else {
                    if (Math.round(tilt) != 0) {
                        mapEditor.animateBearing(0);
                    }
                    compassButton.hide();
                }
            }
        });

        // Toggles showing the user's position. Stopping ends any route, clears the position and
        // tells the listener. Starting turns on follow mode and the localization state. Both close
        // the sliding panel.
        localizationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (navigating) {

                    stopNavigation();

                    resetNavigation();

                    hideSlidingPanel();

                    if (callback != null)
                        callback.onLocalizationStopped();

                } else {

                    setFollowing(true);

                    startNavigation();

                    hideSlidingPanel();

                    if (callback != null)
                        callback.onLocalizationStarted();
                }
            }
        });

        // Ends the route and stops speech, but keeps showing the user's position.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (config != null && config.isVoiceGuidanceEnabled())
                    voiceGuidance.stop();
                stopNavigation();
            }
        });

        // With touch off, the panel changes state only through code, such as showDetails and
        // hideSlidingPanel.
        slidingLayout.setTouchEnabled(false);

        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Does nothing unless positions are being shown.
                if (!navigating)
                    return;

                setFollowing(true);

                try {
                    if (userLocation != null) {
                        moveToLocation(userLocation, ThemeColors.locationZoom, 800);

                        // The bearing turn is posted, so it starts after the 800 ms camera move
                        // has been issued, and it uses the same duration.
                        postToHandler(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mapEditor.animateBearing((bearing + 90) % 360.0F, 800);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                } catch (MapViewException e) {
                    e.printStackTrace();
                }

            }
        });

        // The callback from an earlier start is replaced, so each stage is applied once.
        if (jobCallback != null) {
            jobManager.removeCallback(jobCallback);
        }
        // Drives loading. When a cached fetch job is added, its data is applied at once on the
        // main thread. When a fetch finishes, fresh data is applied and the next stage is queued.
        // A cancelled fetch shows the load error. A finished tile download sets tiles and the
        // overlay for its level.
        jobCallback = new JobManagerCallback() {

            @Override
            public void onJobAdded(Job job) {

                if (job instanceof FetchMapDataJob) {

                    final FetchMapDataJob fetchJob = (FetchMapDataJob) job;
                    Log.d("job", "GetVenue with mode " + fetchJob.getScope().toString() + " added");

                    // Cached data is applied as soon as the job is added. onDone then skips
                    // re-applying it because of the isFromCache check, but it still queues the
                    // next stage.
                    if(fetchJob.isFromCache()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    switch (fetchJob.getScope()) {
                                        case ONLY_BUILDINGS:
                                            // The bundle is applied before setVenue, because
                                            // setVenue and the later stages read config.
                                            applyBundle(fetchJob.getBundle());
                                            setVenue(fetchJob.getVenue(), fetchJob.getScope());
                                            break;
                                        case ONLY_LEVEL:
                                            setVenue(fetchJob.getVenue(), fetchJob.getScope());
                                            break;
                                        case ALL_BUT_ONE_LEVEL:
                                            setVenue(fetchJob.getVenue(), fetchJob.getScope());
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } else if (job instanceof DownloadTilesJob) {
                    Log.d("job", "DownloadAndUnpackZip for blueprint " + ((DownloadTilesJob) job).getDirName() + " added");
                }
            }

            @Override
            public void onJobRun(Job job, int resultCode) {

                if (job instanceof FetchMapDataJob) {
                    final FetchMapDataJob fetchJob = (FetchMapDataJob) job;
                    Log.d("job", "GetVenue with mode " + fetchJob.getScope().toString() + " is running");

                } else if (job instanceof DownloadTilesJob) {
                    final DownloadTilesJob dwnJob = (DownloadTilesJob) job;
                    Log.d("job", "DownloadAndUnpackZip for blueprint " + dwnJob.getDirName() + " is running");
                }
            }

            @Override
            public void onJobCancelled(Job job, boolean byCancelRequest, Throwable throwable) {

                if (job instanceof FetchMapDataJob) {

                    final FetchMapDataJob fetchJob = (FetchMapDataJob) job;
                    // The job's stored error is cast to Exception and wrapped, so the dialog and
                    // listener get a MapViewException.
                    final MapViewException exception =
                            new MapViewException((Exception) fetchJob.getError());

                    Log.d("job", "GetVenue with mode " + fetchJob.getScope().toString() + " cancelled");

                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                showLoadError(exception);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (job instanceof DownloadTilesJob) {
                    DownloadTilesJob dwnJob = (DownloadTilesJob) job;
                    Log.d("job", "DownloadAndUnpackZip for blueprint " + dwnJob.getDirName() + " cancelled");
                }

            }

            @Override
            public void onDone(final Job job) {

                if (job instanceof FetchMapDataJob) {

                    final FetchMapDataJob fetchJob = (FetchMapDataJob) job;

                    Log.d("job", "GetVenue with mode " + fetchJob.getScope().toString() + " done");

                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                // Used as the level id for the next stage when no level is
                                // displayed yet.
                                Long defaultLevelId = 0L;
                                Long currentLevelId;
                                JobManager jm;
                                FetchMapDataJob nextJob;

                                // The stages chain as buildings-only, then the displayed level,
                                // then all other levels. Each next job is queued whether or not
                                // the finished job succeeded; success only gates setVenue.
                                switch (((FetchMapDataJob) job).getScope()) {
                                    case ONLY_BUILDINGS:

                                        if (fetchJob.isSuccessful() && !fetchJob.isFromCache()) {
                                            applyBundle(fetchJob.getBundle());
                                            setVenue(fetchJob.getVenue(), fetchJob.getScope());
                                        }

                                        currentLevelId = currentLevel != null ? currentLevel.getId() : defaultLevelId;

                                        jm = jobManager;

                                        nextJob = new FetchMapDataJob(3,
                                                venueCode ,
                                                currentLevelId,
                                                DataScope.ONLY_LEVEL,
                                                venueRef,
                                                mapRef);

                                        jm.addJobInBackground(nextJob);
                                        break;
                                    case ONLY_LEVEL:

                                        if (fetchJob.isSuccessful() && !fetchJob.isFromCache()) {
                                            setVenue(fetchJob.getVenue(), fetchJob.getScope());
                                        }

                                        currentLevelId = currentLevel != null ? currentLevel.getId() : defaultLevelId;

                                        jm = jobManager;

                                        nextJob = new FetchMapDataJob(3,
                                                venueCode,
                                                currentLevelId,
                                                DataScope.ALL_BUT_ONE_LEVEL,
                                                venueRef,
                                                mapRef);

                                        jm.addJobInBackground(nextJob);
                                        break;
                                    case ALL_BUT_ONE_LEVEL:

                                        if (fetchJob.isSuccessful() && !fetchJob.isFromCache()) {
                                            setVenue(fetchJob.getVenue(), fetchJob.getScope());
                                        }

                                        break;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else if (job instanceof DownloadTilesJob) {

                    final DownloadTilesJob downloadJob = (DownloadTilesJob) job;

                    if (downloadJob.isSuccessful()) {
                        Log.d("job", "DownloadAndUnpackZip for blueprint " + downloadJob.getDirName() + " done");

                        final Long levelId = downloadJob.getLevelId();

                        // Path of the level's background image inside the unpacked folder. For
                        // folder F and name "A-v3" this is F/A-v3_background.png.
                        final String overlayLocation = String.format("%s/%s_background.png",
                                downloadJob.getFolderPath(), downloadJob.getDirName());

                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    String currentTileName = downloadJob.getDirName();

                                    // The tile source switches only when the download belongs to
                                    // the displayed level. The overlay is registered for every
                                    // level, and the displayed level's overlay is then shown.
                                    if (currentLevel != null && downloadJob.getLevelId().equals(currentLevel.getId())) {
                                        Log.d("job", "onLevelChange: changed tilename to " + currentTileName);
                                        mapEditor.setTileSource(downloadJob.getDirName(), currentTileName);
                                    }

                                    mapEditor.addOverlayFromFile(levelId, overlayLocation);

                                    if (currentLevel != null)
                                        mapEditor.showOverlay(currentLevel);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                }

            }

            @Override
            public void onAfterJobRun(Job job, int resultCode) {
            }
        };
        jobManager.addCallback(jobCallback);

        FloatingSearchView.OnQueryChangeListener searchHandler = new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {

                // One fixed query, matched ignoring case, toggles debug mode and then clears the
                // search instead of searching.
                if (newQuery.equalsIgnoreCase("KALLABASTER")) {
                    setDebugMode(!debugMode);
                    clearSearch();
                } else {
                    searchFor(newQuery);
                }

            }
        };

        searchView.setOnQueryChangeListener(searchHandler);

        searchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {

                if (item.getItemId() == R.id.clear_search_results) {

                    clearSearch();
                    hideSlidingPanel();

                }
            }
        });

        searchView.setCategoriesVisible(false);

        searchView.setHintTextColor(getResources().getColor(R.color.search_text_hint));
        searchView.setViewTextColor(getResources().getColor(R.color.search_text));

        // Focus shows suggestions for the text already typed. Clearing focus hides the splash view
        // that searchFor shows behind the list.
        searchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                searchFor(searchView.getQuery());
            }

            @Override
            public void onFocusCleared() {

                splashScreen.setVisibility(View.GONE);
            }
        });


        searchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon,
                          TextView textView, TextView subtitle, SearchSuggestion item, int itemPosition) {

                if (item instanceof NoResultSuggestion) {
                    leftIcon.setVisibility(View.GONE);
                } else if (item instanceof LocationSuggestion) {

                    leftIcon.setVisibility(View.VISIBLE);
                    LocationSuggestion locationSuggestion = (LocationSuggestion) item;

                    Room model;
                    Drawable drawable;

                    switch (locationSuggestion.getEntry().getType()) {

                        case FACILITY:
                        case ROI:

                            // Before the index exists the icon is left as it is, and the code goes
                            // on to the subtitle.
                            if (markerManager == null)
                                break;

                            Long facilityId = locationSuggestion.getEntry().getId();
                            model = markerManager.getRoom(facilityId);

                            // A room the index does not hold returns here, leaving the icon and
                            // subtitle untouched.
                            if (model == null)
                                return;

                            drawable = MapHelper.createMarkerDrawable(activity, model);
                            leftIcon.setImageDrawable(drawable);

                            break;
                        case BOOKMARK:

                            String category = locationSuggestion.getEntry().getCategory();
                            model = new Room();
                            model.setRegionType("Facility");
                            model.set("facilityType", category);

                            drawable = MapHelper.createMarkerDrawable(activity, model);
                            leftIcon.setImageDrawable(drawable);
                            break;

                        case BUILDING:
                        case FLOOR:

                            Building building = new Building();
                            drawable = MapHelper.createMarkerDrawable(activity, building);
                            leftIcon.setImageDrawable(drawable);
                            break;

                    }

                    String venueName = locationSuggestion.getSubtitle();

                    if (venueName != null && !venueName.equals("")) {
                        subtitle.setVisibility(View.VISIBLE);
                        subtitle.setText(venueName);
                        return;
                    }
                } else {
                    return;
                }

                subtitle.setVisibility(View.GONE);

            }

        });

        // Hides the keyboard, clears any filter, and then acts by entry type. Rooms are selected
        // and the camera moves to them. Buildings are selected. Floors switch to their level.
        // Bookmarks apply their category. Finally the chosen name or category is written back as
        // the query text, without focus.
        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion sugg) {

                if (sugg instanceof NoResultSuggestion) {
                    return;
                }

                hideKeyboard(activity);
                clearSearch();

                String text = "";

                Long roomId;

                switch (((LocationSuggestion) sugg).getEntry().getType()) {

                    case ROI:
                    case FACILITY:

                        roomId = ((LocationSuggestion) sugg).getEntry().getId();
                        text = markerManager.getRoom(roomId).getName();

                        selectRoom(roomId, true);

                        break;
                    case BUILDING:

                        roomId = ((LocationSuggestion) sugg).getEntry().getId();
                        Building model = markerManager.getBuilding(roomId);
                        selectRoom(model.getId(), true);
                        text = model.getName();

                        break;
                    case FLOOR:

                        Long floorId;
                        floorId = ((LocationSuggestion) sugg).getEntry().getId();
                        Floor floor = markerManager.getFloor(floorId);

                        Level targetLevel = levelOfFloor(floor);

                        if (targetLevel != null)
                            selectLevel(targetLevel.getId());

                        text = floor.getName();

                        break;
                    case BOOKMARK:

                        String category = ((LocationSuggestion) sugg).getEntry().getCategory();

                        selectCategory(category);

                        text = category;

                        break;
                }

                setSearchQuery(text);

            }

            @Override
            public void onSearchAction(String currentQuery) {
            }
        });

        // Shared by every timed showStatus call, so the removeCallbacks in that method cancels the
        // previous hide.
        clearInfoRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    hideInfoBar();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Reports a non-animated camera move at the last touch point, which clears highlights but
     * keeps the search. At the zoom where details are hidden, a building outline selects that
     * building and tells the listener. Otherwise the click clears the search and closes the panel.
     */
    @Override
    public void onPolygonClicked(Polygon polygon) {

        if (lastTouchPoint != null) {
            onCameraMovedAnimated(Math.round(lastTouchPoint.getX()), Math.round(lastTouchPoint.getY()), false);
        }

        Building building = markerManager.getBuildingForPolygon(polygon);

        if (building != null && settings.isDetailsHidden()) {
            selectRoom(building.getId(), false);
            if (callback != null)
                callback.onRegionSelected(building.getId());
            return;
        }

        clearSearch();
        hideSlidingPanel();
    }

    @Override
    public boolean onMarkerClicked(Marker marker) {

        // Only visible markers with a snippet react; the snippet holds the object id as a decimal
        // string, for example "42".
        if (marker.isVisible() && marker.getSnippet() != null) {

            if (lastTouchPoint != null) {
                onCameraMovedAnimated(Math.round(lastTouchPoint.getX()), Math.round(lastTouchPoint.getY()), false);
            }

            Long snippetId = Long.valueOf(marker.getSnippet());
            selectRoom(snippetId, false);

            if (callback != null)
                callback.onRegionSelected(snippetId);

        }

        // Returns true for every marker, including those that do not react.
        return true;

    }

    @Override
    public void onCameraMoved(int left, int top) {
    }

    /**
     * Tells the listener and clears highlight markers on every move. Only animated moves, once a
     * venue exists, also clear the search and close the panel.
     */
    @Override
    public void onCameraMovedAnimated(int left, int top, boolean animated) {

        if (callback != null) {
            callback.onCameraMoved(left, top);
        }

        if (markerManager != null)
            markerManager.clearHighlightMarkers();

        if (venue == null)
            return;

        if (animated) {
            clearSearch();
            hideSlidingPanel();
        }
    }

    @Override
    public void onNavigationError(NavigationException e) {
        // Shown for three seconds, and the navigation error's code and message are passed on to
        // the listener.
        showStatus(CalnevikStatus.NavigatorError,getResources().getString(R.string.navigator_error), 3000);
        callback.onError(new MapViewException(e.getCode(), e.getMessage()));
    }

    public float getBearing() {
        return bearing;
    }

    /**
     * Sets the camera bearing to value + 90 mod 360 on the main thread, without storing value in
     * bearing.
     */
    public void setBearing(final int value) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    mapEditor.setCameraBearing((value + 90) % 360.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Applied only while follow mode is on. The heading is stored, and the camera turns to (value
     * + 90) % 360, so 300 becomes 30.
     */
    public void setHeading(final int value) {

        if (followingLocation) {

            postToHandler(new Runnable() {
                @Override
                public void run() {

                    try {
                        bearing = value;
                        mapEditor.animateBearing((value + 90) % 360.0F);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public void showDots(List<Location> points) {
        mapEditor.showDotMarkers(points);
    }

    private void hideSlidingPanel() {
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    private void hideDebugBar() {
        debugBar.setVisibility(View.GONE);
    }

    private void postToHandler(Runnable r) {
        handler.post(r);
    }

    /**
     * Closes the panel, stops follow mode and shows the splash view behind the results. An empty
     * query lists every entry together with the categories. Other text runs a search whose empty
     * or null result is replaced with a single "no result" row.
     */
    private void searchFor(String query) {

        hideSlidingPanel();
        setFollowing(false);

        splashScreen.setVisibility(View.VISIBLE);

        if (query.equals("")) {
            searchView.swapSuggestions(SuggestionSearch.getAll());
            searchView.showSuggestions();
            searchView.setCategoriesVisible(true);
        } else {
            searchView.setSearchFocused(true);
            SuggestionSearch.search(query, new SuggestionSearch.SuggestionsListener() {
                @Override
                public void onSuggestionsReady(List<SearchSuggestion> result) {

                    if (result == null || result.size() == 0) {
                        if (result == null)
                            result = new ArrayList<SearchSuggestion>();
                        result.add(new NoResultSuggestion());
                    }
                    searchView.swapSuggestions(result);
                }
            });
        }
    }

    /**
     * Changes only the flag and the tint of the compass and my-location buttons; the camera is not
     * moved here.
     */
    private void setFollowing(boolean value) {

        followingLocation = value;

        if (value) {
            compassButton.setColorFilter(activity.getResources().getColor(R.color.fab_active));
            myLocationButton.setColorFilter(activity.getResources().getColor(R.color.fab_active));
        } else {
            compassButton.setColorFilter(activity.getResources().getColor(R.color.fab_foreground));
            myLocationButton.setColorFilter(activity.getResources().getColor(R.color.fab_foreground));
        }

    }

    /**
     * Filters markers to one category and looks for a level with results, starting from the
     * displayed one. It then frames the results on this level, or switches level, where
     * setCurrentLevel frames them because searchActive is set. For "Wc" with a known position, it
     * also selects the filtered marker nearest the user on the user's level, by great-circle
     * distance.
     */
    private void selectCategory(String category) {

        searchActive = true;

        markerManager.filterByCategory(category);

        Long targetLevelId = markerManager.findLevelWithResults(currentLevel.getId());

        if (targetLevelId.equals(currentLevel.getId())) {
            focusLevelRooms(true);
        } else {
            selectLevel(targetLevelId);
        }

        if (category.equals("Wc")
                && userLocation != null) {

            LatLng userPos = MapHelper.toLatLng(userLocation);

            float minDistance = Float.MAX_VALUE;
            Marker selected = null;

            List<Marker> markers = markerManager.getFilteredMarkers(userLocation.getLevelId());

            if (markers != null) {

                if (!markers.isEmpty()) {

                    for (Marker m : markers) {

                        float dist  = MapHelper.haversineMeters(userPos, m.getPosition());
                        if (dist < minDistance) {
                            minDistance = dist;
                            selected = m;
                        }
                    }

                } else {
                    // No filtered markers on the user's level ends the method with no room
                    // selected.
                    return;
                }
            } else {
                return;
            }

            if (selected != null) {
                selectRoom(Long.valueOf(selected.getSnippet()), true);
            }
        }

    }

    /**
     * Needs a user position and a navigator. It clears old route steps, drawings, highlights and
     * filters, marks the route active, and asks the navigator for a route from the user to
     * currentRoomId. It then shows a status, tells the listener, and moves and follows the camera.
     * routeChanged makes the first answer slide in the navigation bar.
     */
    private void startRoute(boolean isTest) {

        if (userLocation == null)
            return;

        if (this.navigator == null) {
            showStatus(CalnevikStatus.NavigatorError, CalnevikErrorCodes.navigatorNotInitialized);
            return;
        }

        if (routeSteps != null) {
            routeSteps.clear();
        }

        try {
            refreshRoute();
        } catch (MapViewException e) {
            e.printStackTrace();
        }

        markerManager.clearPathMarkers();
        markerManager.clearHighlightMarkers();
        markerManager.clearFacilityFilter();

        if (this.routeActive == false)
            this.routeActive = true;

        this.navigator.fetchNavigation(userLocation, this.currentRoomId, isTest);

        showStatus(CalnevikStatus.CreatingRoute, getResources().getString(R.string.creating_route));

        if (this.callback != null) {
            this.callback.onRouteRequested(this.currentRoomId, isTest);
        }

        // A failed camera move does not stop the route request, which has already been sent.
        try {
            this.moveToLocation(userLocation, ThemeColors.locationZoom);
        } catch (MapViewException ex) {
        }

        setFollowing(true);

        this.routeChanged = true;

        hideSlidingPanel();

    }


    /**
     * Drops the list, shows the chosen text and removes focus, so the suggestions do not reopen.
     */
    private void setSearchQuery(String searchQueryValue) {

        searchView.clearSuggestions();
        searchView.setSearchText(searchQueryValue);
        searchView.setSearchFocused(false);
    }



    /**
     * Shows the filtered markers of the displayed level as pins. None gives a 2 s message. One pin
     * is zoomed to at room zoom. Several pins get a 5 s message and, when zoom is set, the camera
     * fits all of them. Highlights from before are cleared first.
     */
    private void focusLevelRooms(boolean zoom) {

        markerManager.clearHighlightMarkers();

        List<Marker> markers = markerManager.getFilteredMarkers(currentLevel.getId());

        if (markers == null)
            return;

        if (markers.size() == 0) {
            showStatus(CalnevikStatus.CustomMessage, "Nothing found on this level", 2000);
        }

        else if (markers.size() == 1) {
            Marker m = markers.get(0);

            markerManager.addHighlightMarker(mapEditor.addPinMarker(m.getPosition(), m.getSnippet()));

            if (zoom)
                animateToLatLng(m.getPosition(), ThemeColors.roomZoom);

        } else {

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            for (Marker m : markers) {
                boundsBuilder.include(m.getPosition());
                markerManager.addHighlightMarker(mapEditor.addPinMarker(m.getPosition(), m.getSnippet()));
            }

            showStatus(CalnevikStatus.CustomMessage, getString(R.string.multiple_results_shown), 5000);

            if (zoom) {

                // offset from edges of the map in pixels
                int padding = (int) (activity.getResources().getDisplayMetrics().heightPixels * 10.0F / 100.0F);
                // The layer flags are set by hand and applied before the bounds animation, so the
                // pins and polygons show at whatever zoom the fit ends on.
                settings.setFlags(false,false,false,false, true, true);
                updateMapState();
                LatLngBounds bounds = boundsBuilder.build();
                mapEditor.animateToBounds(bounds, padding);
            }

        }
    }

    /**
     * Writes the destination name, or a generic text when the index knows no such object, and
     * shows the status bar. When the navigation panel is already visible it stops there, so the
     * slide-in and margin changes run once per route. Otherwise the search bar is hidden and the
     * panel slides in from 110 dp above over 400 ms.
     */
    private void showNavigationBar(Long locationId) {

        statusBar.setVisibility(View.VISIBLE);

        if (markerManager.getRoom(locationId) != null) {
            navigationText.setText(markerManager.getRoom(locationId).getName());
        } else if (markerManager.getBuilding(locationId) != null) {
            navigationText.setText(markerManager.getBuilding(locationId).getName());
        } else if (markerManager.getConnection(locationId) != null) {
            navigationText.setText(markerManager.getConnection(locationId).getName());
        } else {
            navigationText.setText(R.string.navigating_generic);
        }

        if (navigationLayout.getVisibility() == View.VISIBLE)
            return;

        searchView.setVisibility(View.GONE);

        int offsetDp = 110;
        float offsetPx = MapHelper.dpToPx(offsetDp, activity);

        TranslateAnimation animate = new TranslateAnimation(0, 0, -offsetPx, 0);
        animate.setDuration(400);
        animate.setFillAfter(true);

        navigationLayout.setVisibility(View.VISIBLE);
        navigationLayout.startAnimation(animate);

        // With tabs on, the compass and info bar are pushed down to the second top margin so they
        // clear the panel; hideNavigationBar restores the first margin.
        if (config.isNavigationTabsEnabled()) {
            int padding = (int) getResources().getDimension(R.dimen.ui_padding);
            int topMargin = (int) getResources().getDimension(R.dimen.ui_compass_margin_top2);

            RelativeLayout.LayoutParams compassParams = (RelativeLayout.LayoutParams) compassButton.getLayoutParams();
            compassParams.setMargins(padding,topMargin,padding,0);
            compassButton.setLayoutParams(compassParams);

            RelativeLayout.LayoutParams infoBarParams = (RelativeLayout.LayoutParams) infoBar.getLayoutParams();
            infoBarParams.setMargins(padding,topMargin,padding,0);
            infoBar.setLayoutParams(infoBarParams);
        }
    }

    /**
     * Fades the info bar from 0.7 to transparent over 500 ms and sets it GONE when the fade ends.
     * An already hidden bar is left alone.
     */
    public void hideInfoBar() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (infoBar.getVisibility() == View.VISIBLE) {

                        Animation buttonsDown = new AlphaAnimation(0.7f, 0f);
                        buttonsDown.setDuration(500);
                        buttonsDown.setFillAfter(true);

                        infoBar.startAnimation(buttonsDown);

                        buttonsDown.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    infoBar.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Slides the navigation panel up by 110 dp over 400 ms and then hides it and restores the top
     * margins. The search bar returns after 600 ms, once the slide has ended.
     */
    private void hideNavigationBar() {

        statusBar.setVisibility(View.GONE);

        int offsetDp = 110;
        float offsetPx = MapHelper.dpToPx(offsetDp, activity);

        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -offsetPx);
        animate.setDuration(400);
        animate.setFillAfter(true);

        navigationLayout.startAnimation(animate);

        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                try {

                    navigationLayout.setVisibility(View.GONE);

                    if (config != null && config.isNavigationTabsEnabled()) {
                        int padding = (int) getResources().getDimension(R.dimen.ui_padding);
                        int topMargin = (int) getResources().getDimension(R.dimen.ui_compass_margin_top);

                        RelativeLayout.LayoutParams compassParams = (RelativeLayout.LayoutParams) compassButton.getLayoutParams();
                        compassParams.setMargins(padding,topMargin,padding,0);
                        compassButton.setLayoutParams(compassParams);

                        RelativeLayout.LayoutParams infoBarParams = (RelativeLayout.LayoutParams) infoBar.getLayoutParams();
                        infoBarParams.setMargins(padding,topMargin,padding,0);
                        infoBar.setLayoutParams(infoBarParams);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            searchView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 600);
            }
        });

    }

    private void showDebugBar() {
        debugBar.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the route for the displayed level only. Each unbroken run of route vertices on this
     * level is drawn as one segment. For example, steps on levels A, A, B, B, A with A displayed
     * give two segments: the first two vertices and the last one.
     */
    private void refreshRoute() throws MapViewException {

        mapEditor.clearRouteMarkers();

        if (currentLevel == null)
            return;

        List<NavigationVertex> currentLevelRoute = new ArrayList<>();

        boolean isPathInCurrentLevel = false;
        boolean isAdded = false;

        if (routeSteps != null && !routeSteps.isEmpty()) {

            for (NavigationVertex v : routeSteps) {

                if (v.getLevelId().equals(currentLevel.getId())) {

                    if (isPathInCurrentLevel == false)
                        isPathInCurrentLevel = true;

                    if (isAdded == false)
                        isAdded = true;

                    currentLevelRoute.add(v);

                } else if (isAdded == true) {
                    addRouteSegment(currentLevelRoute);
                    currentLevelRoute.clear();
                    isAdded = false;
                }

            }
        }

        if (isAdded == true) {
            addRouteSegment(currentLevelRoute);
            isAdded = false;
        }

        // No vertex on this level means the map shows no route here.
        if (isPathInCurrentLevel == false)
            mapEditor.clearRouteMarkers();

    }

    /**
     * Draws one segment and marks where it ends. If its last vertex is the route's final vertex,
     * that point becomes the destination. Otherwise a titled marker there says to go up or down to
     * the floor of the next level in the building nearest that point. It returns quietly when a
     * level, building or floor is unknown.
     */
    private void addRouteSegment(List<NavigationVertex> segment) throws MapViewException {

        mapEditor.drawRoute(segment, false);

        if (routeSteps == null) {
            return;
        }

        NavigationVertex lastVertex = segment.get(segment.size() - 1);

        // Reference comparison with the final vertex of the full route, so the check relies on
        // segments holding the same vertex objects as routeSteps.
        if (lastVertex == routeSteps.get(routeSteps.size() -1)) {
            mapEditor.setDestination(pointOrNull(lastVertex.getX(), lastVertex.getY()));
            return;
        }

        int idx = routeSteps.indexOf(lastVertex) + 1;

        NavigationVertex nextTransition = routeSteps.get(idx);

        Level currentLevel = markerManager.getLevel(lastVertex.getLevelId());
        if (currentLevel == null)
            return;

        Level nextLevel = markerManager.getLevel(nextTransition.getLevelId());
        if (nextLevel == null)
            return;

        // Direction comes only from the altitude numbers of the two levels; an equal altitude
        // counts as going down.
        boolean isGoingUp = nextLevel.getAltitude() > currentLevel.getAltitude();

        Building b = nearestBuilding(pointOrNull(lastVertex.getX(), lastVertex.getY()));
        if (b == null)
            return;
        Floor f = floorForLevel(b, nextLevel);
        if (f == null)
            return;

        String floorName = f.getShortName();
        String text;

        // A numeric short name such as "3" uses the numbered floor text. Anything else, such as
        // "G", uses the text form with the raw short name.
        try {
            int floorNumber = Integer.parseInt(floorName);
            floorName = String.format(activity.getString(R.string.go_to_floor_num), floorNumber);
        } catch (Exception e) {
            floorName = String.format(activity.getString(R.string.go_to_floor_str), f.getShortName());
        }

        if (isGoingUp)
            text = String.format(activity.getString(R.string.go_up), floorName);
        else
            text = String.format(activity.getString(R.string.go_down), floorName);

        mapEditor.addTitledMarker(pointOrNull(lastVertex.getX(), lastVertex.getY()), isGoingUp, text);


    }

    /**
     * Builds one search category per bookmark: the name in the device language, with an empty name
     * when the matching field is null, the facility type as id, and a marker icon. The order is
     * reversed before the list is handed to the search view. Clicking a category clears the
     * search, applies the filter and shows the name as the query.
     */
    private void showCategories(List<MapViewBookmark> categories) {

        List<Category> list = new ArrayList<>();

        if (categories != null) {

            for (MapViewBookmark vbookmark : categories) {

                String language = Locale.getDefault().getLanguage();
                String catName = "";

                switch (language) {
                    case "tr":
                        if (vbookmark.getNameTr() != null)
                            catName = vbookmark.getNameTr();
                        break;
                    default:
                        if (vbookmark.getName() != null)
                            catName = vbookmark.getName();
                        break;
                }

                String catId = vbookmark.getFacilityType();

                Room model = new Room();
                model.setRegionType("FACILITY");
                model.set("facilityType", vbookmark.getFacilityType());

                Drawable drawable;

                // Color is specified by response
                if(vbookmark.getColor() != null && !vbookmark.getColor().isEmpty()) {
                    // The color string is read as hex and cast to an int ARGB value, so "FF2196F3"
                    // is opaque. Six digits leave the alpha byte at 0.
                    int color = (int) Long.parseLong(vbookmark.getColor(), 16);
                    drawable = MapHelper.createMarkerDrawableWithColor(activity, model, color);
                } else { // Color comes from facility type
                    drawable = MapHelper.createMarkerDrawable(activity, model);
                }

                list.add(new Category(drawable, catName, catId));
            }
        }

        FloatingSearchView.CategoryListener urlHandler = new FloatingSearchView.CategoryListener() {
            @Override
            public void onCategoryClicked(Category category) {

                clearSearch();

                String id = category.getId();

                selectCategory(id);

                setSearchQuery(category.getName());

            }
        };

        Collections.reverse(list);

        searchView.setCategories(list, urlHandler);

    }

    /**
     * Closes the panel and highlights, hides the navigation panel if a route was active, tells the
     * listener only when a user position exists, and empties the route steps. The refresh then
     * clears the drawn route. Positions keep being shown.
     */
    private void stopNavigation() {

        hideSlidingPanel();

        markerManager.clearHighlightMarkers();

        if (routeActive) {
            hideNavigationBar();
            routeActive = false;
        }

        if (callback != null && userLocation != null) {
            callback.onNavigationStopped();
        }

        if (routeSteps != null) {
            routeSteps.clear();
        }

        try {
            refreshRoute();
        } catch (MapViewException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the category filter, path and highlight markers, ends search mode, shows the
     * categories again and empties the query. Exceptions, such as a null index before loading, are
     * printed and ignored.
     */
    private void clearSearch() {

        try {
            markerManager.clearFacilityFilter();
            markerManager.clearPathMarkers();
            markerManager.clearHighlightMarkers();

            if (searchActive)
                searchActive = false;

            searchView.setCategoriesVisible(true);
            searchView.setSearchText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws each building's outline and short-name label and records its centroid. Buildings
     * without points, a short name or a label position are skipped. Colors fall back to theme
     * values, and a model color is a hex string without "#" (for example, "FF0000") that is
     * dropped if it fails to parse.
     */
    private void drawRoomMarkers() {

        roomGeometries = new ArrayMap<>();

        for (Building building : venue.getBuildings()) {

            List<RegionPoint> rpoints = building.getPoints();
            Point2 anchor = pointOrNull(building.getLabelPositionX(), building.getLabelPositionY());

            if (rpoints == null)
                continue;

            if (building.getShortName() != null && anchor != null) {

                int fillColor = ThemeColors.buildingFillColor;
                int strokeColor = ThemeColors.buildingStrokeColor;
                int labelBackground = ThemeColors.buildingLabelColor;

                if (building.getFillColor() != null) {
                    try {
                        fillColor = Color.parseColor("#" + building.getFillColor());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(building.getStrokeColor() != null) {
                    try {
                        strokeColor = Color.parseColor("#" + building.getStrokeColor());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(building.getLabelColor() != null) {
                    try {
                        labelBackground = Color.parseColor("#" + building.getLabelColor());
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                markerManager.addBuildingPolygon(building, mapEditor.addPolygon(rpoints, strokeColor, fillColor,
                        4, 5));

                Marker label = mapEditor.addTextMarker(building.getShortName(), anchor, labelBackground,
                        ThemeColors.buildingLabelSize);

                label.setTitle(building.getShortName());
                // The label's snippet carries the building id, which onMarkerClicked reads back
                // with Long.valueOf.
                label.setSnippet(building.getId().toString());
                markerManager.addBuildingLabel(label);

                RegionPoint roomLatLng = MapHelper.centroid(building.getPoints());
                roomGeometries.put(building.getId(),roomLatLng);

            }

        }
    }

    /**
     * Does nothing once the venue is fully loaded. Otherwise it shows a progress dialog that
     * cannot be cancelled and queues the buildings-only fetch with level id 0. The job callback
     * chains the later stages from there.
     */
    private void loadVenue() {

        Log.d("Mapview_Main", "run: getVenueForMapView is called");

        if (venueLoaded) {
            return;
        }

        progressDialog = new MaterialDialog.Builder(activity)
                .content(R.string.progress_dialog_text)
                .progress(true, 0)
                .cancelable(false)
                .show();

        int mode = scopeCode(DataScope.ONLY_BUILDINGS);
        Job job = new FetchMapDataJob(mode, venueCode, 0L, DataScope.ONLY_BUILDINGS, venueRef, mapRef);
        this.jobManager.addJobInBackground(job);
    }

    /**
     * Leaves the localization state: it stops follow mode, wipes debug overlays, forgets and hides
     * the position, tells the listener, and removes the button tints. The compass is hidden only
     * when the map is flat.
     */
    private void resetNavigation() {

        navigating = false;
        setFollowing(false);

        clearDebugObjects();

        userLocation = null;
        mapEditor.setBluedotVisible(false);
        updateMapState();

        if (callback != null)
            callback.onLocalizationStopped();

        localizationButton.clearColorFilter();
        compassButton.clearColorFilter();
        myLocationButton.clearColorFilter();

        if (Math.round(tilt) == 0) {
            compassButton.hide();
        }

    }

    /**
     * Enters the localization state and shows the compass button. The blue dot appears on the next
     * updateMapState, when the user is on the displayed level.
     */
    private void startNavigation() {

        navigating = true;

        updateMapState();

        compassButton.show();

        localizationButton.setColorFilter(activity.getResources().getColor(R.color.fab_active));

    }

    /**
     * Hides the localization button, the same button that showCompassButtonPublic shows.
     */
    public void hideCompassButton() {
        localizationButton.hide();
    }

    public void hideInfoViews() {
        navigationButtonLayout.setVisibility(View.GONE);
        slidingSnippet.setVisibility(View.GONE);
    }

    /**
     * Ignored unless a route is active. The first answer after a request shows the navigation bar
     * and tells voice guidance the route is new; later answers pass false. An active category
     * filter is cleared, the steps are replaced and the route is redrawn.
     */
    public void setRouteSteps(List<NavigationVertex> value) throws MapViewException {

        if (!routeActive) {
            return;
        }

        if (routeChanged) {
            showNavigationBar(currentRoomId);
            routeChanged = false;

            if(config != null && config.isVoiceGuidanceEnabled())
                voiceGuidance.updateRoute(value, true);
        } else {
            if(config != null && config.isVoiceGuidanceEnabled())
                voiceGuidance.updateRoute(value, false);
        }

        if (searchActive)
            clearSearch();

        routeSteps = value;

        refreshRoute();

    }

    private Button locationNameButton;

    public void pauseMap() {
        this.mapEditor.pause();
    }

    public void resumeMap() {
        this.mapEditor.resume();
    }

    /**
     * With tabs enabled in config, the tab bar is shown and this fragment handles tab selection.
     * Otherwise the tab bar is hidden.
     */
    public void updateTabVisibility(){
        if (config != null && config.isNavigationTabsEnabled()){
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setOnTabSelectedListener(this);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the config's message for the device language when it is non-empty, and the built-in
     * text otherwise, shown for ten seconds.
     */
    public void showLocalizerError() {
        try {
            String defaultError = activity.getString(R.string.localizer_unresponsive);

            String error = defaultError;
            if (Locale.getDefault().getLanguage().equals("tr")) {
                if (config.getLocalizerErrorTr() != null && !config.getLocalizerErrorTr().isEmpty()) {
                    error = config.getLocalizerErrorTr();
                } else {
                    error = defaultError;
                }
            } else {
                if (config.getLocalizerError() != null && !config.getLocalizerError().isEmpty()) {
                    error = config.getLocalizerError();
                } else {
                    error = defaultError;
                }
            }
            showStatus(CalnevikStatus.CustomMessage, error, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCompassButtonPublic(){
        localizationButton.show();
    }

    public void showInfoViews() {
        navigationButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores a copy of the position, and the first position enters the localization state with
     * follow mode, unless a region focus is pending. With a venue loaded, it moves the blue dot,
     * follows with the camera, and checks for arrival on an active route. A change of the user's
     * level triggers another state update.
     */
    public void updateUserLocation(Location location, int level) {

        showInfoViews();

        Long previousLevel = -1L;
        if (userLocation != null)
            previousLevel = userLocation.getLevelId();

        userLocation = location.clone();

        if (!navigating) {

            startNavigation();

            if (!regionPending)
                setFollowing(true);
        }

        Point2 positionPixel = new Point2().setX(location.getPositionX()).setY(location.getPositionY());

        if (venue == null)
            return;

        mapEditor.updateLocation(positionPixel, level);

        updateMapState();

        if (followingLocation) {
            try {
                moveToLocation(location, ThemeColors.locationZoom, 800);
            } catch (MapViewException e) {
                e.printStackTrace();
            }
        }

        if (routeActive) {

            if (routeSteps == null || routeSteps.size() == 0)
                return;

            NavigationVertex lastVertex = routeSteps.get(routeSteps.size() - 1);

            Point2 routeVector = new Point2();
            routeVector.setX(lastVertex.getX());
            routeVector.setY(lastVertex.getY());

            Long destinationLevelId = routeSteps.get(routeSteps.size() - 1).getLevelId();
            // Pixel distance to the route's last vertex divided by pixels per meter. For example,
            // 30 px at 10 px per meter is 3 m, which is under the 4 m arrival radius.
            double distance = MapHelper.distanceToPoint(userLocation, routeVector) / venue.getMapInfo().getMeterInPixels().floatValue();

            // Arrival needs the user on the destination's level and within 4 m. It tells the
            // listener and voice guidance, ends the route and shows a vibrating notice titled with
            // the destination name.
            if (userLocation != null && userLocation.getLevelId().equals(destinationLevelId) && distance < 4) {

                if (callback != null)
                    callback.onDestinationReached(currentRoomId);

                if (config != null && config.isVoiceGuidanceEnabled() )
                    voiceGuidance.announceArrival();

                stopNavigation();
                String destination = "Wayfinder";

                if (markerManager.getRoom(currentRoomId) != null) {
                    destination = markerManager.getRoom(currentRoomId).getName();
                } else if (markerManager.getBuilding(currentRoomId) != null) {
                    destination = markerManager.getBuilding(currentRoomId).getName();
                } else if (markerManager.getConnection(currentRoomId) != null) {
                    destination = markerManager.getConnection(currentRoomId).getName();
                }

                Notification2 notification = new Notification2()
                        .setPositiveText("Ok")
                        .setNegativeText("Dismiss")
                        .setNotificationDialogType("Ok")
                        .setNotificationActionType("Dismiss")
                        .setTitle(destination)
                        .setBody(activity.getString(R.string.destination_reached_body));

                showNotification(notification, true);
            }
        }

        if (userLocation != null && previousLevel != -1 && !userLocation.getLevelId().equals(previousLevel)) {
            updateMapState();
        }
    }


    /**
     * Syncs the visible layers with the current state. The floor selector shows only when polygons
     * are on and the venue is loaded. The name button needs text and a visible selector. The blue
     * dot needs navigating plus a user on the displayed level. The building layer needs details
     * hidden and the config's buildings flag. Exceptions, such as those thrown before the first
     * stage has set currentBuilding, are printed and ignored.
     */
    private void updateMapState() {

        try {
            loadingOverlay.setVisibility(settings.isPolygonsShown() && venueLoaded ? View.VISIBLE : View.GONE);

            if (currentBuilding.getCurrentFloor() != null) {
                loadingOverlay.selectFloor(currentBuilding.getCurrentFloor().getId());
            }

            if (locationNameButton.getText().toString().isEmpty() || loadingOverlay.getVisibility() == View.GONE) {
                locationNameButton.setVisibility(View.GONE);
            } else {
                locationNameButton.setVisibility(View.VISIBLE);
            }

            boolean showMarker = false;
            if (currentLevel != null && userLocation != null) {
                if (userLocation.getLevelId().equals(currentLevel.getId()) && navigating)
                    showMarker = true;
            }

            mapEditor.setMarkersVisible(showMarker, settings.isIconsShown());

            markerManager.setBuildingsVisible(settings.isDetailsHidden() && config.getShowBuildings());

            if (currentLevel != null) {
                markerManager.showLevel(currentLevel.getId(), settings.isIconsShown(), settings.isRoomLabelsShown(), settings.isPolygonsShown());
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Applies the bundle: it builds the search categories, stores config, and copies the zoom,
     * color and size overrides into the static ThemeColors. The overrides therefore also hold for
     * later map screens. Zoom values that are null or 0 keep their defaults. Colors are hex
     * strings cast to int, and sizes are converted from dp to px.
     */
    public void applyBundle(MapViewBundle mapViewBundle) {

        showCategories(mapViewBundle.getBookmarks());

        config = mapViewBundle.getParameters();

        if(config.getInitialZoom() != null && config.getInitialZoom() != 0d)
            ThemeColors.initialZoom = config.getInitialZoom();

        if(config.getMinZoom() != null && config.getMinZoom() != 0d)
            ThemeColors.minZoom = config.getMinZoom();

        if(config.getBuildingZoom() != null && config.getBuildingZoom() != 0d)
            ThemeColors.buildingZoom = config.getBuildingZoom();

        if(config.getMaxZoom() != null && config.getMaxZoom() != 0d)
            ThemeColors.maxZoom = config.getMaxZoom();

        if(config.getLocationZoom() != null && config.getLocationZoom() != 0d)
            ThemeColors.locationZoom = config.getLocationZoom();

        if(config.getRoomZoom() != null && config.getRoomZoom() != 0d)
            ThemeColors.roomZoom = config.getRoomZoom();


        String language = Locale.getDefault().getLanguage();
        switch (language) {
            case "tr":
                if (config.getSearchHintTr() != null)
                    searchView.setSearchHint(config.getSearchHintTr());
                break;
            default:
                if (config.getSearchHint() != null)
                    searchView.setSearchHint(config.getSearchHint());
                break;
        }

        if(config.getMarkerColor() != null)
            ThemeColors.markerColor = (int) Long.parseLong(config.getMarkerColor(), 16);

        if(config.getMarkerTextColor() != null)
            ThemeColors.markerTextColor = (int) Long.parseLong(config.getMarkerTextColor(), 16);

        if(config.getRouteColor() != null)
            ThemeColors.routeColor = (int) Long.parseLong(config.getRouteColor(), 16);

        if(config.getRouteBorderColor() != null)
            ThemeColors.routeBorderColor = (int) Long.parseLong(config.getRouteBorderColor(), 16);

        if(config.getAccentColor() != null)
            ThemeColors.accentColor = (int) Long.parseLong(config.getAccentColor(), 16);

        if (config.getLevelFillColor() != null)
            ThemeColors.levelFillColor = (int) Long.parseLong(config.getLevelFillColor(), 16);

        if (config.getLevelStrokeColor() != null)
            ThemeColors.levelStrokeColor = (int) Long.parseLong(config.getLevelStrokeColor(), 16);

        if (config.getBuildingFillColor() != null)
            ThemeColors.buildingFillColor = (int) Long.parseLong(config.getBuildingFillColor(), 16);

        if (config.getBuildingStrokeColor() != null)
            ThemeColors.buildingStrokeColor = (int) Long.parseLong(config.getBuildingStrokeColor(), 16);

        if (config.getBuildingLabelColor() != null)
            ThemeColors.buildingLabelColor = (int) Long.parseLong(config.getBuildingLabelColor(), 16);

        if (config.getBuildingLabelSize() != null)
            ThemeColors.buildingLabelSize = MapHelper.dpToPx(config.getBuildingLabelSize(), activity);

        if (config.getLabelColor() != null)
            ThemeColors.labelColor = (int) Long.parseLong(config.getLabelColor(), 16);

        if (config.getLabelSize() != null)
            ThemeColors.labelSize = MapHelper.dpToPx(config.getLabelSize(), activity);

        if (config.isVoiceGuidanceEnabled())
            voiceGuidance.init(getContext());

        updateTabVisibility();

    }

    /**
     * Changes the navigation arrow icon on voice-guidance cues: straight on each step advance, and
     * left or right on turn cues. Other directions leave the icon as it is.
     */
    private VoiceGuidance.Listener turnListener = new VoiceGuidance.Listener() {

        @Override
        public void onStepAdvanced() {

            if (navigationIcon != null)
                navigationIcon.setImageResource(R.drawable.ic_navigation_straight);
        }

        @Override
        public void onTurnCue(VoiceGuidance.Direction direction) {

            if (navigationIcon != null) {

                if (direction.equals(VoiceGuidance.Direction.LEFT)) {
                    navigationIcon.setImageResource(R.drawable.ic_navigation_left);
                } else if (direction.equals(VoiceGuidance.Direction.RIGHT)) {
                    navigationIcon.setImageResource(R.drawable.ic_navigation_right);
                } else {
                    return;
                }

            }

        }
    };

    /**
     * Declared after turnListener, so the listener is already set when field initializers run in
     * source order.
     */
    private VoiceGuidance voiceGuidance = new VoiceGuidance(turnListener);

    /**
     * Tells the listener with the level being left, since currentLevel still holds it. Nothing
     * else happens before the venue is fully loaded or for a null level. The switch updates
     * layers, tiles and overlay, closes the panel, clears path and highlight markers, redraws the
     * route if one is active, and reframes filtered results.
     */
    public void setCurrentLevel(Level newLevel) {

        if (callback != null)
            callback.onLevelChanged(currentLevel);

        if (!venueLoaded)
            return;

        if (newLevel == null)
            return;

        currentLevel = newLevel;

        updateMapState();

        venue.setCurrentLevel(currentLevel);

        // This name must equal the dirName built in addBlueprintJob (name + "-v" + version, e.g.
        // "A-v3"). A mismatch points the map at a tile folder that no download job fills.
        // A level without a blueprint has no tiles to switch to.
        if (currentLevel.getBlueprint() != null) {
            String newTileName = currentLevel.getBlueprint().getName() + "-v" +
                    currentLevel.getBlueprint().getVersion();

            mapEditor.setTileSource(newTileName, newTileName);
        }

        hideSlidingPanel();

        mapEditor.showOverlay(currentLevel);

        markerManager.clearPathMarkers();
        markerManager.clearHighlightMarkers();

        if (routeActive) {
            try {
                refreshRoute();
            } catch (MapViewException e) {
                e.printStackTrace();
            }
        }

        if (searchActive) {
            focusLevelRooms(false);
        }

    }

    /**
     * Records the status and writes the message. If the info bar is hidden, it fades in to 0.7
     * alpha over 500 ms; a visible bar keeps its state and only changes text.
     */
    public void showStatus(CalnevikStatus status, final String message) {

        mapState = status;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    infoTitle.setText(message);

                    if (infoBar.getVisibility() == View.GONE) {
                        infoBar.setVisibility(View.VISIBLE);

                        Animation buttonsDown = new AlphaAnimation( 0f, 0.7f);
                        buttonsDown.setDuration(500);
                        buttonsDown.setFillAfter(true);

                        infoBar.startAnimation(buttonsDown);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Cancels any pending hide before scheduling this one, so the latest message's duration
     * decides when the bar fades out.
     */
    public void showStatus(final CalnevikStatus status, final String message, final int duration) {

        showStatus(status, message);
        handler.removeCallbacks(clearInfoRunnable);
        handler.postDelayed(clearInfoRunnable, duration);

    }

    /**
     * Resolves the region's id at once, marks a region focus as pending, and waits for the map. If
     * the index does not exist yet it retries every two seconds, then stops follow mode and
     * selects the region with a camera move.
     */
    public void focusRegion(Region selectedRegion) {

        final Long regionId = resolveRegionId(selectedRegion);
        // Stays set after the focus, so later first positions do not turn on follow mode.
        regionPending = true;

        runAfterMapReady(new Runnable() {
            @Override
            public void run() {

                try {

                    if (markerManager == null) {
                        handler.postDelayed(this, 2000);
                    } else {

                        markerManager.clearHighlightMarkers();

                        setFollowing(false);

                        selectRoom(regionId, true);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Makes the region the route target and starts a route, a test route when start is true.
     * Unknown regions do nothing.
     */
    public void goToRegion(Region region, boolean start) {

        Long regionId = resolveRegionId(region);

        if (regionId != null) {
            currentRoomId = regionId;
            startRoute(start);
        }

    }

    /**
     * Uses the region's id unless it is null or 0, in which case the id is looked up by code. A
     * given id must belong to a room or connection in the index, so building ids resolve to null
     * here.
     */
    private Long resolveRegionId(Region region) {
        if (region == null)
            return null;
        Long currentRegionId = region.getId();
        if (currentRegionId == null || currentRegionId == 0) {
            currentRegionId = markerManager.getRegionIdByCode(region.getCode());
            if (currentRegionId == null)
                return null;
        } else if (markerManager.getRoom(currentRegionId) == null && markerManager.getConnection(currentRegionId) == null){
            return null;
        }
        return currentRegionId;
    }

    /**
     * Takes the user's position off the map: the blue dot hides until the next position.
     */
    public void clearPosition() {
        userLocation = null;
        mapEditor.setBluedotVisible(false);
        updateMapState();
    }

    public void setDebugText(String text) {
        debugBar.setText(text);
    }

    /**
     * The points are always stored but drawn only in debug mode.
     */
    public void drawColorPoints(List<PositionEstimate> points) {

        debugPoints = points;

        if (debugMode) {
            mapEditor.showHeatmap(points);
            Log.d("Mapview_Debug", "Drawn " + ((points != null) ? points.size() : 0) + " color points");
        }
    }

    /**
     * Clears the controller's overlays and empties the stored lists in place. These are the
     * caller's own lists, so the caller's copies end up empty too.
     */
    public void clearDebugObjects() {

        mapEditor.clearOverlays();

        if (debugPoints != null) {
            debugPoints.clear();
        }

        if (debugTexts != null) {
            debugTexts.clear();
        }

        Log.d("Mapview_Debug", "Cleared debug objects");
    }

    public void drawTextPoints(List<PositionEstimate> points) {

        debugTexts = points;

        if (debugMode) {
            mapEditor.showPointLabels(points);
            Log.d("Mapview_Debug", "Drawn " + ((points != null) ? points.size() : 0) + " text points");
        }
    }

    /**
     * A null answer is reported as a navigation failure. Otherwise the vertices become the route,
     * which setRouteSteps ignores when the route was stopped. The info bar is hidden only if it
     * still shows the route-creation status.
     */
    @Override
    public void onNavigationResponse(NavigationGraph navigationResponse) {

        if (navigationResponse == null) {
            callback.onError(new MapViewException(CalnevikErrorCodes.navigationFailed,
                    CalnevikErrorMessages.illegalArgumentMessage
            ));
        } else {
            try {
                setRouteSteps(navigationResponse.getNgVertices());
            } catch (MapViewException e) {
                callback.onError(e);
            }
        }

        if(mapState == CalnevikStatus.CreatingRoute) {
            hideInfoBar();
        }
    }



    /**
     * Shows a notification dialog that never has an icon.
     */
    public void showNotification(final Notification2 notification, final boolean vibrate) {
        showNotification(notification, vibrate, null);
    }

    /**
     * Builds the dialog and reports positive and neutral presses as accepted and negative presses
     * as declined. For "GoToRegion" actions, positive selects the region named by the first
     * comma-separated argument ("42,x" gives 42). A dialog already on screen is dismissed, and its
     * replacement does not vibrate. Otherwise a requested vibration lasts 500 ms.
     */
    public void showNotification(final Notification2 notification, boolean vibration, Integer iconRes) {

        try {

            MaterialDialog.Builder b = DialogFactory.buildDialog(activity, notification, iconRes);

            b.onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {

                    if (callback != null) {

                        switch (which) {
                            case POSITIVE:
                            case NEUTRAL:
                                callback.onNotificationAction(notification, true);
                                break;
                            case NEGATIVE:
                                callback.onNotificationAction(notification, false);
                                break;
                        }
                    }
                }
            });

            if (notification.getNotificationActionType().equals("GoToRegion")) {

                b.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String[] parts = notification.getNotificationActionArgs().split(",");

                        Long regionId = Long.valueOf(parts[0]);

                        selectRoom(regionId, true);
                    }
                });
            }

            if (dialog != null) {
                dialog.dismiss();
                vibration = false;
            }

            dialog = b.build();

            dialog.show();

            if (vibration) {
                ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ignored until a venue is loaded. The bearing value is passed to the zoom thresholds, and the
     * layers are refreshed when they report a change. Any non-zero tilt shows the compass, and the
     * point goes to the nearest-building job.
     */
    @Override
    public void onPointSelected(Point2 point, float bearing, float tilt) {

        if (venue == null)
            return;

        if (settings.updateZoom(bearing))
            updateMapState();

        this.tilt = tilt;

        if (tilt != 0)
            compassButton.show();

        queueLocationJob(point);

    }

    /**
     * Queues a building lookup only if none is pending and a venue exists; the job id blocks
     * further requests until onRun or onCancel clears it.
     */
    private void queueLocationJob(Point2 position) {

        if (pendingJobId == null && venue != null) {
            Job job = new LocationJob(4, position);
            pendingJobId = job.getId();
            jobManager.addJobInBackground(job);
        }
    }

}
