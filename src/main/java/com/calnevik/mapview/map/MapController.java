package com.calnevik.mapview.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.calnevik.endpoint.indooraendpoint.model.Blueprint;
import com.calnevik.endpoint.indooraendpoint.model.Connection;
import com.calnevik.endpoint.indooraendpoint.model.Identifier2;
import com.calnevik.endpoint.indooraendpoint.model.Level;
import com.calnevik.endpoint.indooraendpoint.model.Location;
import com.calnevik.endpoint.indooraendpoint.model.NavigationVertex;
import com.calnevik.endpoint.indooraendpoint.model.PositionEstimate;
import com.calnevik.endpoint.indooraendpoint.model.Point2;
import com.calnevik.endpoint.indooraendpoint.model.RegionPoint;
import com.calnevik.endpoint.indooraendpoint.model.Room;
import com.calnevik.mapview.job.DataScope;
import com.calnevik.mapview.job.FetchMapDataJob;
import com.calnevik.mapview.listener.MapInteractionListener;
import com.calnevik.mapview.listener.MapStateListener;
import com.calnevik.mapview.data.MarkerType;
import com.calnevik.mapview.render.MapHelper;
import com.calnevik.mapview.render.ThemeColors;
import com.calnevik.sdk.R;
import app.prefs.NavigationPreferences;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Class for controlling map
 */
public class MapController implements FetchMapDataJob.Callback2, OnMapReadyCallback {

    /**
     * Loads a marker icon from a URL off the UI thread, then applies it on the UI thread. If the
     * download fails, the marker is left hidden with its placeholder icon.
     */
    private class RemoteIconTask extends AsyncTask<String, Void, Bitmap> {

        private Marker marker;

        public RemoteIconTask(Marker m) {
            marker = m;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap bitmap;

            try {
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            }
            catch(Exception e) {
                e.printStackTrace();
                bitmap = null;
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The icon is scaled to 25 dp, the same size as the placeholder from addRemoteMarker,
            // so the marker does not change size when the real icon arrives.
            if (bitmap != null && marker != null) {
                int dimensionInPx = (int) MapHelper.dpToPx(25, activity);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, dimensionInPx, dimensionInPx, false);
                bitmap.recycle();

                marker.setIcon(BitmapDescriptorFactory.fromBitmap(scaledBitmap));
                marker.setVisible(true);
            }
        }
    }

    /**
     * Sorts by probability in ascending order. Callers wrap it in Collections.reverseOrder to put
     * the highest probability first.
     */
    private class ValueComparator implements Comparator<PositionEstimate> {
        @Override
        public int compare(PositionEstimate lhs, PositionEstimate rhs) {
            return lhs.getProb().compareTo(rhs.getProb());
        }
    }

    private final RestrictedMapView mapView;
    private GoogleMap map;
    private final Activity activity;
    private final MapStateListener config;
    private final List<Polyline> polylines;
    private List<Marker> pointMarkers;
    private final List<Runnable> pendingRunnables;
    private Handler bluedotHandler;
    private final Map<Long, GroundOverlay> overlaysById;
    private final List<Marker> dotMarkers;
    private GroundOverlay heatOverlay;
    private Marker infoMarker;
    private boolean infoWindowUp;
    private boolean mapReady = false;
    private TileOverlay tileOverlay;
    private String tileFileName;
    private String tileFolder;
    private CameraPosition cameraPosition;
    private int animFrame;
    private List<BluedotFrame> frames;
    private MapInteractionListener listener;
    private Marker locationMarker; // Blue dot to show device location
    private Marker destinationMarker; // Red flag on destination
    private GroundOverlay accuracyOverlay; // Shows location accuracy estimation by position error as circle
    private boolean locationPaused = false; // If location information has stopped coming in
    private int accuracy = -1;

    /**
     * Constructs a {@code MapController}
     * @param activity      a reference to the Activity
     * @param view          the view which contains the MapView
     * @param properties    map properties
     */
    public MapController(Activity activity, View view, MapStateListener properties) {
        this.activity = activity;
        this.config = properties;

        polylines = new ArrayList<>();
        pointMarkers = new ArrayList<>();
        pendingRunnables = new ArrayList<>();
        overlaysById = new HashMap<>();
        dotMarkers = new ArrayList<>();

        mapView = view.findViewById(R.id.mapView);
    }

    private void buildTestPolygon() {
        List<LatLng> list = new ArrayList<>();
        list.add(new LatLng(-5, -5));
        list.add(new LatLng(5, -5));
        list.add(new LatLng(5, 5));
        list.add(new LatLng(-5, 5));
        PolygonOptions rectOptions = new PolygonOptions();

        rectOptions.addAll(list);

        rectOptions.strokeColor(Color.argb(255,99,99,99));
        rectOptions.fillColor(ThemeColors.colorWhiteAlt);
        rectOptions.strokeWidth(4);
        rectOptions.zIndex(0);
    }

    /**
     * Starts the animation of the location marker icon
     */
    private void startBluedotAnimation() {
        // The Handler is bound to the calling thread's Looper, so this method must be called on a
        // thread that has one. The loop below posts itself again after every frame and keeps
        // running until the next start or destroy removes it.
        if (bluedotHandler != null) {
            bluedotHandler.removeCallbacksAndMessages(null);
        }
        final Handler h = new Handler();
        bluedotHandler = h;
        frames = new ArrayList<>();
        // Frame 0 holds the resting image for 1300 ms. It is followed by 25 frames of 10 ms each.
        frames.add(new BluedotFrame("bluedot_01.png", 1300));
        int frameCount = 26;

        // For i = 1..12 the file index is i + 1 (02..13). For i = 13..25 it is 26 - i (13..01).
        // The dot grows and then shrinks, giving 26 frames in total.
        for (int i = 1; i < frameCount; i++) {
            frames.add(new BluedotFrame(String.format(Locale.getDefault(), "bluedot_%02d.png", (i < 13) ? i + 1 : frameCount - i), 10));
        }

        animFrame = 0;
        final Runnable r = new Runnable() {
            public void run() {
                BluedotFrame frame = frames.get(animFrame);
                // The modulo keeps animFrame in 0..25. frameCount must stay equal to
                // frames.size().
                animFrame = (animFrame + 1) % frameCount;

                int dimension = (int) MapHelper.dpToPx(40, activity);
                Bitmap b = MapHelper.loadAssetBitmap(activity, frame.getAssetName());
                Bitmap b2 = Bitmap.createScaledBitmap(b, dimension, dimension, false);
                b.recycle();

                // While location is paused, frames are still loaded and scaled but not applied, so
                // the gray paused icon stays. Once resumeLocation clears the flag, the next tick
                // brings the animation back.
                if (locationMarker != null && !locationPaused) {
                    locationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(b2));
                }
                b2.recycle();
                h.postDelayed(this, frame.getDelay());
            }
        };
        h.post(r);
    }

    /**
     * Loads and displays the initial tile overlay
     */
    private void addTileLayer() {
        // tilePath reads tileFolder and tileFileName each time a tile is requested. That is why
        // setTileSource only needs to clear the tile cache to switch sources.
        AssetTileProvider tileProvider = new AssetTileProvider(activity.getAssets()) {
            @Override
            public String tilePath(int x, int y, int zoom) {
                int tileNr = MapHelper.zoomDelta(zoom);

                // The arguments go into tilePathPattern in this order: folder, zoom level shifted
                // by zoomOffset, file name, x, y. Both x and y are shifted by zoomDelta(zoom).
                return String.format(MapHelper.tilePathPattern, tileFolder, Math.round(zoom - MapHelper.zoomOffset), tileFileName, x - tileNr, y - tileNr);
            }
        };
        tileProvider.loadPlaceholder(activity.getString(R.string.tiles_empty_filename));

        // Layering used in this class by zIndex: blueprint overlays 1, tiles 2, route 5, accuracy
        // circle 6, heatmap 7, pin and default markers 8, location marker 9.
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                .tileProvider(tileProvider)
                .fadeIn(false)
                .zIndex(2);

        tileOverlay = map.addTileOverlay(tileOverlayOptions);
    }

    /**
     * Adds a marker using a drawable object
     *
     * @param d   The drawable to use
     * @param pos The position to put the drawable
     *
     * @param remoteUrl The url for the image, if marker should be updated asynchronously
     * @return A Marker instance of the marker
     */
    public Marker addDrawableMarker(Drawable d, Point2 pos, String remoteUrl) {
        // When a URL is given, the drawable is ignored entirely and a placeholder marker is
        // returned, which is filled in asynchronously.
        if (remoteUrl != null) {
            return addRemoteMarker(remoteUrl, pos);
        }

        int size = (int) MapHelper.dpToPx(25, activity);
        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, size, size);
        Canvas c = new Canvas(bm);
        d.draw(c);

        // addBitmapMarker recycles bm, so the bitmap cannot be used after this call.
        return addBitmapMarker(bm, pos, .5f, .5f);
    }

    /**
     * Adds a marker with pin graphic
     *
     * @param p The LatLon point to place marker
     * @param snippetText Text description as a sub-text
     *
     * @return A Marker instance
     */
    public Marker addPinMarker(LatLng p, String snippetText) {
        MarkerOptions mo = new MarkerOptions()
                .position(p)
                .snippet(snippetText)
                .zIndex(8)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ios_pin));

        return map.addMarker(mo);
    }

    /**
     * Adds a {@link Room} marker to the map
     *
     * @param room The {@code Room} to be added
     * @return The added Marker object associated to the Room
     */
    public Marker addRoomMarker(Room room) {
        Drawable markerDrawable = MapHelper.createMarkerDrawable(activity, room);
        Point2 point = new Point2();
        point.setX(room.getLogoPositionX());
        point.setY(room.getLogoPositionY());

        return addDrawableMarker(markerDrawable, point, room.getLogoUrl());
    }

    /**
     * Add a marker with default graphics at a {@link Point2} position.
     *
     * @param pos the location coordinates
     * @return the added Marker object
     */
    public Marker addMarker(Point2 pos) {
        return addMarkerAt(MapHelper.toLatLng(pos));
    }

    /**
     * Add a marker with default graphics and a title text
     *
     * @param pos the location coordinates
     * @param infoUp add a pointed up or down arrow to the text
     * @param title the text to be set as title
     * @return the added Marker object
     */
    public Marker addTitledMarker(Point2 pos, boolean infoUp, String title) {
        return addInfoMarker(pos, title, infoUp, null);
    }

    /**
     * Add a marker from a {@link Connection} instance
     *
     * @param connection the Connection to be added as a marker
     * @return the added Marker object associated with the {@code Connection}
     */
    public Marker addPlaceMarker(Connection connection) {
        Drawable markerDrawable = MapHelper.createMarkerDrawable(activity, connection);
        Point2 locationLatLng = new Point2();
        locationLatLng.setX(connection.getPositionX());
        locationLatLng.setY(connection.getPositionY());

        return addDrawableMarker(markerDrawable, locationLatLng, connection.getIconUrl());
    }

    /**
     * Add a remote icon marker
     *
     * @param iconUrl the url for the image
     * @param coordinates the location coordinates
     * @return the added Marker
     */
    public Marker addRemoteMarker(String iconUrl, Point2 coordinates) {
        int dimensionInPx = (int) MapHelper.dpToPx(25, activity);
        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.place_holder);
        Bitmap scaledBm = Bitmap.createScaledBitmap(bm, dimensionInPx, dimensionInPx, false);
        bm.recycle();

        Marker marker = addBitmapMarker(scaledBm, coordinates, 0.5f, 0.5f);
        // The marker stays hidden if the download or decode fails.
        marker.setVisible(false); // Will set visible when remote image is downloaded
        new RemoteIconTask(marker).execute(iconUrl);

        return marker;
    }

    /**
     * Add a company marker which displays a text
     *
     * @param text company text, could be logo, etc.
     * @param location the location of the marker
     * @param textSize the size of the text to be shown
     * @param maxWidth the maximum width of the container
     * @return the {@code Marker} instance for the added marker
     */
    public Marker addTextMarker(String text, Point2 location, int textSize, float maxWidth) {
        return addCompanyMarker(text, location, 0.5f, 0.5f, textSize, maxWidth);
    }

    /**
     * Adds a {@link Marker} using a {@code Bitmap}
     *
     * @param bm            the Bitmap to be used
     * @param pos           the position to place the Marker
     * @param anchorX       anchor x location
     * @param anchorY       anchor y location
     * @return the Marker object created
     */
    private Marker addBitmapMarker(Bitmap bm, Point2 pos, float anchorX, float anchorY) {
        // The marker title is set to MarkerType.ICON. The info window adapter and click listeners
        // can tell marker kinds apart by their title.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(MapHelper.toLatLng(pos))
                .anchor(anchorX, anchorY)
                .title(MarkerType.ICON.toString())
                .icon(BitmapDescriptorFactory.fromBitmap(bm));

        // The bitmap is recycled as soon as its descriptor is built. Callers hand over ownership
        // and must not reuse bm.
        bm.recycle();

        return map.addMarker(markerOptions);
    }

    /**
     * Adds a {@link Marker} using a {@code LatLng}
     *
     * @param pos       the position to place the Marker
     * @return the Marker object created
     */
    private Marker addMarkerAt(LatLng pos) {
        MarkerOptions m = new MarkerOptions()
                .position(pos)
                .zIndex(8); // High priority

        return map.addMarker(m);
    }

    /**
     * Adds a {@link Marker} using text rendering
     *
     * @param p       the position to place the Marker
     * @param color     the color for the text
     * @param text      the text to be drawn
     * @return the Marker object created
     */
    private Marker addLabelMarker(LatLng p, int color, String text) {
        Bitmap labelBitmap = MapHelper.labelBitmap(text, color, 25);
        Marker m = map.addMarker(new MarkerOptions()
                .position(p)
                .icon(BitmapDescriptorFactory.fromBitmap(labelBitmap)));

        labelBitmap.recycle();

        return m;
    }

    /**
     * Adds a {@link Marker} using a {@code Point2}, with title and snippet
     *
     * @param position     the position to place the Marker
     * @param title         the title of the Marker
     * @param infoUp            the flag indicating whether the info marker stem will be on the top
     * @param snippetText       the text as a sub-text
     * @return the Marker object created
     */
    private Marker addInfoMarker(Point2 position, String title, boolean infoUp, String snippetText) {
        // The stem direction is stored in one field shared by all info windows, so the most recent
        // call decides the arrow for every info window.
        infoWindowUp = infoUp;
        // Works on a copy, so the caller's point is not touched here.
        position = position.clone(); // Copy point
        // Alpha 0 makes the marker itself invisible, so only its info window shows.
        MarkerOptions markerOpt = new MarkerOptions()
                .title(title)
                .alpha(0)
                .position(MapHelper.toLatLng(position));

        if (snippetText != null && !snippetText.equals("")) {
            markerOpt.snippet(snippetText);
        }

        Marker marker = map.addMarker(markerOpt);
        marker.setInfoWindowAnchor(.5f, .8f);
        marker.showInfoWindow();

        // Only the most recently added info marker is tracked. It is the one re-shown on map click
        // and removed by clearRouteMarkers.
        infoMarker = marker;

        return marker;
    }

    /**
     * Adds a company marker
     *
     * @param text      the text to be drawn
     * @param position     the position to place the Marker
     * @param anchorX       the anchor value for x
     * @param anchorY       the anchor value for y
     * @param height    text height
     * @param maxWidth  maximum width of the text
     * @return the Marker object
     */
    private Marker addCompanyMarker(String text, Point2 position, float anchorX, float anchorY, int height, float maxWidth) {
        Bitmap bitmap = MapHelper.wrappedTextBitmap(text, maxWidth, height);
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .position(MapHelper.toLatLng(position))
                .title(MarkerType.COMPANY_TEXT.toString())
                .anchor(anchorX, anchorY);

        bitmap.recycle();

        return map.addMarker(markerOptions);
    }

    /**
     * Adds a {@link Polygon} using {@code List<RegionPoint>}. Polygon contains a fill and a
     * stroke.
     *
     * @param regionPoints        the points to be used to construct the Polygon.
     * @param strokeColor         the stroke color of the Polygon in ARGB format
     * @param fillColor           the fill color of the Polygon in ARGB format
     * @param strokeWidth         the width of the Polygon's stroke in integer format
     * @param zIndex              the zIndex of the Polygon
     *
     * @return the Polygon object created
     */
    public Polygon addPolygon(List<RegionPoint> regionPoints, int strokeColor, int fillColor, int strokeWidth, int zIndex) {
        // A polygon needs at least three vertices. A null list or fewer than three points throws
        // instead of adding a degenerate shape.
        if (regionPoints == null || regionPoints.size() < 3) {
            throw new IllegalArgumentException("there should be more then 2 points to draw a polygon");
        }

        PolygonOptions options = new PolygonOptions();

        for (RegionPoint point : regionPoints) {
            options.add(MapHelper.toLatLng(point));
        }

        options.strokeColor(strokeColor);
        options.fillColor(fillColor);
        options.strokeWidth(strokeWidth);
        // Clickable, so taps reach onPolygonClick and are forwarded to the listener.
        options.clickable(true);
        options.zIndex(zIndex);

        return map.addPolygon(options);
    }

    /**
     * Moves the camera to fit the blueprint and limits the map view to its bounds
     *
     * @param dimensions the blueprint dimensions
     */
    private void fitTileBounds(Blueprint dimensions) {
        int height = dimensions.getHeight();
        int width = dimensions.getWidth();
        // The tile span is half of the smallest power of two not below the longer side. For a 3000
        // x 2000 px blueprint, ceil(log2 3000) = 12, so the span is 2^(12 - 9 - 1) * 512 = 2048.
        double tileSpan = (int) (Math.pow(2, (int) Math.ceil(Math.log(Math.max(width, height)) / Math.log(2)) - (int) (Math.log(512) / Math.log(2)) - 1) * 512);
        // Each side is rounded up to a whole number of spans. In the example, width 3000 becomes
        // 4096 and height 2000 becomes 2048.
        int tileWidth = (int) (Math.ceil(width / tileSpan) * tileSpan);
        int tileHeight = (int) (Math.ceil(height / tileSpan) * tileSpan);
        double largestTileSize = Math.max(tileWidth, tileHeight);
        // The blueprint's share of the largest tiled side. In the example, 3000 / 4096 ≈ 0.732 and
        // 2000 / 4096 ≈ 0.488, giving bounds of ±0.488·maxLatitude in latitude and
        // ±0.732·maxLatitude in longitude.
        double layerWidth = width / largestTileSize;
        double layerHeight = height / largestTileSize;
        LatLng min = new LatLng(-MapHelper.maxLatitude * layerHeight, -MapHelper.maxLatitude * layerWidth);
        LatLng max = new LatLng(MapHelper.maxLatitude * layerHeight, MapHelper.maxLatitude * layerWidth);
        LatLngBounds bounds = new LatLngBounds(min, max);

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // This form of newLatLngBounds takes the screen size explicitly, so it does not depend on
        // the map view having been laid out yet. The padding is 1 px.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, displayMetrics.widthPixels, displayMetrics.heightPixels, 1));

        // The zoom that fits the blueprint becomes the minimum zoom. The maximum is 16 when
        // ThemeColors.shadowRadius is -1, and shadowRadius + zoomOffset otherwise.
        CameraPosition position = map.getCameraPosition();

        // Update zoom limits to fit the current layer bounds
        mapView.setLimits(position.zoom, ThemeColors.shadowRadius == -1 ? 16f : ThemeColors.shadowRadius + MapHelper.zoomOffset, -MapHelper.maxLatitude * layerHeight, -MapHelper.maxLatitude * layerWidth, MapHelper.maxLatitude * layerHeight, MapHelper.maxLatitude * layerWidth);
    }

    /**
     * Returns a new {@link GroundOverlay} with a filled circle at its center, using {@code LatLng} and radius
     *
     * @param latlng The LatLng coordinates for the marker
     * @param radius The point radius of the circle
     * @return The created overlay
     */
    private GroundOverlay addCircleOverlay(LatLng latlng, float radius) {
        // The circle is drawn into a fixed 300 x 300 px bitmap. The overlay's on-map size comes
        // from radius, which is used as both width and height in meters.
        Bitmap circleBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(circleBitmap);
        Drawable circle = activity.getResources().getDrawable(R.drawable.circle);
        assert circle != null;
        circle.setBounds(0, 0, circleBitmap.getWidth(), circleBitmap.getHeight());
        circle.draw(c);

        GroundOverlay overlay = map.addGroundOverlay(new GroundOverlayOptions()
                .position(latlng, radius, radius)
                .anchor(0.5f, 0.5f)
                .transparency(0.75f)
                .zIndex(6)
                .image(BitmapDescriptorFactory.fromBitmap(circleBitmap)));
        circleBitmap.recycle();

        return overlay;
    }

    /**
     *  Creates a marker to show the user's location
     *
     * @param position the current location
     * @return the marker for user's location
     */
    private Marker createLocationMarker(Point2 position) {
        Bitmap startBM = MapHelper.loadAssetBitmap(activity, "bluedot_01.png");
        int dimensionInPx = (int) MapHelper.dpToPx(40, activity);
        Bitmap startBMsc = Bitmap.createScaledBitmap(startBM, dimensionInPx, dimensionInPx, false);
        startBM.recycle();

        MarkerOptions markerOptions = new MarkerOptions()
                .position(MapHelper.toLatLng(position))
                .anchor(0.5f, 0.5f)
                .flat(true)
                .title(MarkerType.PERSON.toString())
                .zIndex(9f) // High priority
                .icon(BitmapDescriptorFactory.fromBitmap(startBMsc));

        startBMsc.recycle();

        return map.addMarker(markerOptions);
    }

    /**
     * Removes the heatmap overlay if it is displayed
     */
    private void removeHeatOverlay() {
        if (heatOverlay != null) {
            heatOverlay.remove();
            heatOverlay = null;
        }
    }

    /**
     * Removes {@link Marker}s if they are displayed
     */
    private void clearPointMarkers() {
        if (pointMarkers != null) {
            for (Marker marker : pointMarkers) {
                marker.remove();
            }
            pointMarkers.clear();
            pointMarkers = null;
        }
    }

    /**
     * Sets MapController to do certain operations according to the specified Mode
     * @param identifier the Identifier for the current location
     * @param mode the Mode for the operation setting
     */
    public void applyMode(Identifier2 identifier, DataScope mode) {
        switch (mode) {

            case ONLY_BUILDINGS:
                // MapHelper is initialized before the steps below, which use its values and
                // conversions.
                MapHelper.initialize(identifier, activity);
                mapView.setListeners(config, listener);
                fitTileBounds(identifier.getBlueprint());

                buildTestPolygon();
                // Every ONLY_BUILDINGS call restarts the animation loop.
                startBluedotAnimation();
                break;

            default:
                break;
        }
    }

    /**
     * Shows the specified overlay and hides other overlays
     * @param level The level to be shown
     */
    public void showOverlay(Level level) {
        // Hides every level first, so an unknown level id leaves all blueprints hidden.
        for (Map.Entry<Long, GroundOverlay> entry : overlaysById.entrySet()) {
            entry.getValue().setVisible(false);
        }

        if (!overlaysById.containsKey(level.getId())) {
            return;
        }

        overlaysById.get(level.getId()).setVisible(true);
    }

    /**
     * Adds an overlay from a file which is displayed if its ID is selected
     * @param id the overlay's id
     * @param filepath the filepath for the overlay
     */
    public void addOverlayFromFile(Long id, String filepath) {
        try {
            // A missing file is a silent no-op. Any other failure is logged and swallowed.
            if (!new File(filepath).exists()) {
                return;
            }

            BitmapDescriptor blueprint = BitmapDescriptorFactory.fromPath(filepath);
            // Blueprints are stretched over MapHelper.worldBounds and stay hidden until
            // showOverlay selects their level.
            GroundOverlayOptions overlayOptions = new GroundOverlayOptions()
                    .image(blueprint)
                    .zIndex(1)
                    .visible(false)
                    .positionFromBounds(MapHelper.worldBounds);

            // A duplicate id keeps the overlay that was added first.
            if (!overlaysById.containsKey(id)) {
                overlaysById.put(id, map.addGroundOverlay(overlayOptions));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the map view and requests the map asynchronously
     *
     * @param savedInstanceState the saved state of the map view
     * @param listener the listener to be used for map interaction
     */
    public void initMapView(Bundle savedInstanceState, MapInteractionListener listener) {
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            // The key must match the one used in saveState.
            mapViewBundle = savedInstanceState.getBundle("mapViewSaveState");
        }

        mapView.onCreate(mapViewBundle);
        this.listener = listener;
        mapView.getMapAsync(this);
    }

    /**
     * @param savedState The map view state to be saved
     */
    public void saveState(Bundle savedState) {
        // The map view writes its state into a copy, which is then stored under the key that
        // initMapView reads.
        Bundle mapViewBundle = new Bundle(savedState);
        mapView.onSaveInstanceState(mapViewBundle);
        savedState.putBundle("mapViewSaveState", mapViewBundle);
    }

    /**
     * Add a runnable to run after the map is initialized. If map is initialized, run immediately.
     *
     * @param runnable Runnable to be run
     */
    public void doAfterMapReady(Runnable runnable) {
        // Before onMapReady, runnables are queued. After it, they run right away, because
        // runOnUiThread runs synchronously when already on the UI thread.
        if (mapReady) {
            Log.d("Mapview_Editor", "doAfterMapReady: map is ready, launched the runnable");
            activity.runOnUiThread(runnable);
        }
        else {
            Log.d("Mapview_Editor", "doAfterMapReady: map not ready, added to list");
            pendingRunnables.add(runnable);
        }
    }

    /**
     * Set the map view tile source folders
     *
     * @param tileSourceFolder The named folder to get tiles from
     * @param tileFileFolder    The named filename of the tiles
     */
    public void setTileSource(String tileSourceFolder, String tileFileFolder) {
        tileFolder = tileSourceFolder;

        // A null file name only records "empty". It neither creates the tile layer nor refreshes
        // an existing one.
        if (tileFileFolder == null) {
            tileFileName = "empty";
            return;
        }

        tileFileName = tileFileFolder;

        // The first real source creates the layer, which needs map to be ready. Later sources
        // clear the cache so tiles are requested again with the new folder and name.
        if (tileOverlay == null) {
            addTileLayer();
        }
        else {
            tileOverlay.clearTileCache();
        }
    }

    /**
     * Adds a heatmap overlay on the map.
     *
     * @param list position estimates, each containing (x,y,probability)
     */
    public void showHeatmap(List<PositionEstimate> list) {
        if (list == null) {
            return;
        }

        // Sorts the caller's list in place. The list must hold at least one element, because index
        // 0 and the last index are read for the probability range.
        Collections.sort(list, Collections.reverseOrder(new ValueComparator())); // Highest first
        double maxProb = list.get(0).getProb();
        double minProb = list.get(list.size() - 1).getProb();

        float minX = Float.MAX_VALUE;
        float maxX = Float.MIN_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = Float.MIN_VALUE;

        for (PositionEstimate elem : list) {
            if (elem.getX() < minX) {
                minX = elem.getX();
            }

            if (elem.getX() > maxX) {
                maxX = elem.getX();
            }

            if (elem.getY() < minY) {
                minY = elem.getY();
            }

            if (elem.getY() > maxY) {
                maxY = elem.getY();
            }
        }

        float size = MapHelper.dpToPx(1, activity);
        // A margin of one dot radius on each side keeps circles at the extremes inside the bitmap.
        // For an x range of 100 px and a 2 px dot, the width is ceil(100 + 4) = 104.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(maxX - minX + 2 * size), (int) Math.ceil(maxY - minY + 2 * size), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        for (PositionEstimate elem : list) {
            paint.setColor(MapHelper.heatColor(elem.getProb(), minProb, maxProb));
            canvas.drawCircle((int) (elem.getX() - minX + size), (int) (elem.getY() - minY + size), size, paint);
        }

        // LatLngBounds takes southwest then northeast. Larger pixel y maps further south, so
        // (minX, maxY) is the southwest corner.
        LatLngBounds bounds = new LatLngBounds(MapHelper.pixelToLatLng(minX, maxY), MapHelper.pixelToLatLng(maxX, minY));
        // Only one heatmap is shown at a time, so the previous one is replaced.
        if (heatOverlay != null) {
            heatOverlay.remove();
        }
        heatOverlay = map.addGroundOverlay(new GroundOverlayOptions().positionFromBounds(bounds).zIndex(7).image(BitmapDescriptorFactory.fromBitmap(bitmap)));
        bitmap.recycle();
    }

    /**
     * Clears all the overlays
     */
    public void clearOverlays() {
        removeHeatOverlay();
        clearPointMarkers();
    }

    /**
     * Rotates the map to the given bearing
     *
     * @param bearing the bearing in degrees
     */
    public void animateBearing(float bearing) {
        animateBearing(bearing, 800);
    }

    /**
     * Rotates the map to the given bearing within a specified duration
     *
     * @param bearing the bearing in degrees
     * @param duration the duration for the rotation of the map
     */
    public void animateBearing(float bearing, int duration) {
        // The new camera keeps the target, zoom and tilt from the last saved or animated
        // cameraPosition, not from the live camera. Call saveCameraPosition after user gestures.
        // Requires onMapReady to have run, since that is where cameraPosition is first set.
        map.stopAnimation();
        cameraPosition = new CameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt, bearing);
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, null);
    }

    /**
     * Turns the map to the given bearing at once, keeping target, zoom and tilt.
     *
     * @param bearing the bearing in degrees
     */
    public void setCameraBearing(float bearing) {
        cameraPosition = new CameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt, bearing);
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Levels the camera: tilt 0, keeping target, zoom and bearing.
     */
    public void resetTilt() {
        cameraPosition = new CameraPosition(cameraPosition.target, cameraPosition.zoom, 0, cameraPosition.bearing);
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Animates the camera to a new lat/lon position
     *
     * @param latLng The @LatLon the position
     * @param zoom the zoom level
     * @param duration the duration of the animation
     */
    public void animateCameraTo(LatLng latLng, float zoom, int duration) {
        // Keeps tilt and bearing from the stored cameraPosition. Stopping a running animation
        // first keeps it from overriding this one.
        cameraPosition = new CameraPosition(latLng, zoom, cameraPosition.tilt, cameraPosition.bearing);
        map.stopAnimation();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, null);
    }

    /**
     * Animates the {@code LatLonBounds} of the map
     *
     * @param bounds The {@code LatLonBounds} to be animated
     * @param padding The padding for the animation
     */
    public void animateToBounds(LatLngBounds bounds, int padding) {
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
    }

    /**
     * Updates the location marker and accuracy estimate on the map
     *
     * @param p The coordinates for the location marker
     * @param accuracy The integer amount for determining marker dimension, accuracy of position
     */
    public void updateLocation(final Point2 p, final int accuracy) {
        LatLng latlng = MapHelper.toLatLng(p);
        this.accuracy = accuracy;

        // The marker and the accuracy overlay are always created together, so the else branch and
        // later methods can use accuracyOverlay whenever locationMarker is set.
        if (locationMarker == null) {
            // New user location to be shown
            locationMarker = createLocationMarker(p);
            accuracyOverlay = addCircleOverlay(latlng, MapHelper.pixelsToMeters(accuracy));
        } else {
            MapAnimator.animateMarkerPosition(locationMarker, latlng, new LatLngInterpolator.LinearInterpolator());
            MapAnimator.animateOverlayPosition(accuracyOverlay, latlng, new LatLngInterpolator.LinearInterpolator());

            // Accuracy too good or location not active, hide accuracy marker
            if (accuracy < MapHelper.dpToPx(40, activity) / 2 || locationPaused) {
                accuracyOverlay.setVisible(false);
            } else {
                accuracyOverlay.setVisible(locationMarker.isVisible());
                MapAnimator.animateOverlayDimensions(accuracyOverlay, MapHelper.pixelsToMeters(accuracy) * 2);
            }
        }
    }

    /**
     * Draws a route to the specified destination, each element contains coordinates
     *
     * @param list the route vertices
     * @param focus Flag for whether or not to focus on the destination
     */
    public void drawRoute(List<NavigationVertex> list, boolean focus) {
        PolylineOptions opt = new PolylineOptions();

        // A route needs at least two vertices. Shorter lists draw nothing and leave the camera
        // unchanged.
        if (list.size() < 2) {
            return;
        }

        List<LatLng> converted = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            NavigationVertex ble = list.get(i);
            Point2 pt = new Point2();
            pt.setX(ble.getX());
            pt.setY(ble.getY());

            converted.add(MapHelper.toLatLng(pt));
        }

        if (focus) {
            LatLngBounds.Builder b = new LatLngBounds.Builder();

            for (LatLng tmp : converted) {
                b.include(tmp);
            }

            // The padding is 10% of the screen height, for example 192 px on a 1920 px tall
            // screen.
            animateToBounds(b.build(), (int) (this.activity.getResources().getDisplayMetrics().heightPixels * 10 / 100.0f));
        }

        opt.addAll(converted);
        opt.zIndex(5);

        // The path colour depends on the stored navigation type. Only "navigation_man", compared
        // ignoring case, gets the active colour.
        if(NavigationPreferences.getNavigationType(activity).equalsIgnoreCase("navigation_man")) {
            opt.color(this.activity.getResources().getColor(R.color.navigation_path));
        }else{
            opt.color(this.activity.getResources().getColor(R.color.disabled_navigation_path));
        }
        opt.width(MapHelper.dpToPx(6, activity));
        // Route polylines accumulate until clearRouteMarkers removes them.
        polylines.add(map.addPolyline(opt));
    }


    /**
     * Sets the visibility of a location (blue circle) marker
     *
     * @param visible Whether or not to set the location visible
     */
    public void setBluedotVisible(boolean visible) {
        Log.w("MapDebug",visible + " setBluedotVisibility ");
        if (locationMarker != null) {
            locationMarker.setVisible(visible);
        }

        if (accuracyOverlay != null) {
            accuracyOverlay.setVisible(visible);
        }
    }


    /**
     * Sets the visibility of the markers as a group
     *
     * @param locationVisible the visibility flag for the location marker
     * @param destinationVisible the visibility flag for the destination marker
     */
    public void setMarkersVisible(boolean locationVisible, boolean destinationVisible) {
        if (locationMarker != null) {
            locationMarker.setVisible(locationVisible);
            locationMarker.showInfoWindow();
            locationMarker.hideInfoWindow();

            // The same threshold as in updateLocation. The two must stay in step.
            float minimumAccuracy = MapHelper.dpToPx(40, activity) / 2;
            accuracyOverlay.setVisible(locationVisible && !locationPaused && accuracy >= minimumAccuracy);
        }

        // The XOR only calls setVisible when the requested state differs from the current one.
        if (destinationMarker != null && (destinationMarker.isVisible() ^ destinationVisible)) {
            destinationMarker.setVisible(destinationVisible);
        }
    }

    /**
     * Clears the informational marker, the polylines and the destination marker on the map
     */
    public void clearRouteMarkers() {
        if (infoMarker != null) {
            infoMarker.remove();
            infoMarker = null;
        }

        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();

        if (destinationMarker != null) {
            destinationMarker.remove();
            destinationMarker = null;
        }
    }

    /**
     * Sets the rotation of the location marker on the map
     *
     * @param angle The angle the rotation
     */
    public void setLocationRotation(float angle) {
        if (locationMarker != null) {
            // Normalizes to the range [0, 360). For example, -450 becomes 270 and 725 becomes 5.
            while (angle < 0.0f) {     // handle negative rotation values
                angle += 360;
            }

            if (angle >= 360.0f) {
                angle %= 360.0f;
            }

            locationMarker.setRotation(angle);
        }
    }

    /**
     * Sets the destination marker position using a {@link Point2}
     *
     * @param dest The {@code Point2} object at which the destination will be set
     */
    public void setDestination(Point2 dest) {
        LatLng latLng = MapHelper.toLatLng(dest);

        if (destinationMarker != null) {
            destinationMarker.setPosition(latLng);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_red_flag);
            // The 6 dp size is truncated to whole pixels before doubling. At density 3 that gives
            // 18 * 2 = 36 px.
            int dimensionInPx = (int) MapHelper.dpToPx(6, activity)*2;
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, dimensionInPx, dimensionInPx, false);
            bitmap.recycle();

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .anchor(.5f, .5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap));

            destinationMarker = map.addMarker(markerOptions);
            scaledBitmap.recycle();
        }
    }

    /**
     * Provides a list of points to be shown, along with their probabilities
     *
     * @param points The point data to be displayed
     */
    public void showPointLabels(List<PositionEstimate> points) {
        // Old labels are always removed, so passing null only clears them.
        clearPointMarkers();
        if (points == null)
            return;
        pointMarkers = new ArrayList<>();

        Collections.sort(points, Collections.reverseOrder(new ValueComparator()));

        // Points ordered so they are drawn in the correct order
        for (int i = 0; i < points.size(); i++) {
            PositionEstimate point = points.get(i);
            LatLng latLng = MapHelper.pixelToLatLng(point.getX(), point.getY());
            // Uses the default locale, so some locales show a comma as the decimal separator.
            String label = String.format(Locale.getDefault(), "%.2f", point.getProb());
            int color;

            // After sorting, the three most probable points are red, blue and green. All others
            // are black.
            switch (i) {
                case 0:
                    color = Color.RED;
                    break;
                case 1:
                    color = Color.BLUE;
                    break;
                case 2:
                    color = Color.GREEN;
                    break;
                default:
                    color = Color.BLACK;
                    break;
            }

            pointMarkers.add(addLabelMarker(latLng, color, label));
        }
    }

    public Projection getProjection() {
        return map.getProjection();
    }

    /**
     * Displays dot markers on the map, reusing existing ones
     *
     * @param points The data points to display
     */
    public void showDotMarkers(List<Location> points) {
        // The icon is decoded and scaled even when points is null, and it is recycled at the end
        // in both branches.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_greendot);
        int dimensionInPx = (int) MapHelper.dpToPx(32, activity);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, dimensionInPx, dimensionInPx, false);
        bitmap.recycle();
        LatLng latLng;

        // Null removes all dot markers. Otherwise, existing markers are moved by index and new
        // ones are only created for extra points.
        if (points == null) {
            for (Marker marker : dotMarkers) {
                marker.remove();
            }
            dotMarkers.clear();
        }

        else {
            for (int i = 0; i < points.size(); i++) {
                latLng = MapHelper.toLatLng(points.get(i));

                if (i >= dotMarkers.size()) {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng)
                            .flat(false)
                            .anchor(.5f, .5f)
                            .icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap));
                    dotMarkers.add(map.addMarker(markerOptions));
                }
                else {
                    Marker marker = dotMarkers.get(i);
                    marker.setPosition(latLng);
                }
            }

            // Remove surplus markers from the end so no index is skipped
            for (int i = dotMarkers.size() - 1; i >= points.size(); i--) {
                Marker marker = dotMarkers.get(i);
                marker.remove();
                dotMarkers.remove(i);
            }
        }
        scaledBitmap.recycle();
    }

    /**
     * Causes the {@code MapView} to destroy all current data and resources
     */
    public void destroy() {
        mapView.onDestroy();
        if (bluedotHandler != null) {
            bluedotHandler.removeCallbacksAndMessages(null);
        }
        // Sets the paused state, so a later updateLocation keeps the accuracy circle hidden.
        pauseLocation();

        if (map != null) {
            map.clear();
        }

        // Overlays removed by map.clear are forgotten, so addOverlayFromFile can add them again
        // under the same ids.
        overlaysById.clear();
    }

    /**
     * Causes system low memory messages to be sent to the {@code MapView}
     */
    public void handleLowMemory() {
        mapView.onLowMemory();
    }

    /**
     * Causes the {@code MapView} to pause operations
     */
    public void pause() {
        mapView.onPause();
    }

    /**
     * Causes the {@code MapView} to prepare and resume all of its operations
     */
    public void resume() {
        mapView.onResume();
    }

    /**
     * Causes location updates to be interrupted and displays a warning state for location update
     * information that is not being received.
     * <br>
     * If the map's location has been paused, the location is still shown (gray) but without
     * the accuracy radius. To disable the location completely, use {@code setBluedotVisible}
     */
    public void pauseLocation() {
        // The flag is set even without a location marker, so a marker created later by
        // updateLocation starts in the paused state.
        locationPaused = true;

        if (locationMarker != null) {
            Bitmap grayBm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_my_location_paused);
            int dimensionInPx = (int) MapHelper.dpToPx(40, activity);
            Bitmap scaledBm = Bitmap.createScaledBitmap(grayBm, dimensionInPx, dimensionInPx, false);
            grayBm.recycle();

            locationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(scaledBm));
            scaledBm.recycle();
            // accuracyOverlay always exists whenever locationMarker does, because updateLocation
            // creates both together.
            accuracyOverlay.setVisible(false);
        }
    }

    /**
     * Causes location updates to resume after being paused; visual feedback of information being
     * received in real time
     *
     * @see #pauseLocation()
     */
    public void resumeLocation() {
        // Does nothing unless paused, so repeated calls do not reload the icon.
        if (!locationPaused) {
            return;
        }

        locationPaused = false;

        if (locationMarker != null) {
            Bitmap grayBm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_my_location);
            int dimensionInPx = (int) MapHelper.dpToPx(40, activity);
            Bitmap scaledBm = Bitmap.createScaledBitmap(grayBm, dimensionInPx, dimensionInPx, false);
            grayBm.recycle();

            locationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(scaledBm));
            scaledBm.recycle();
        }
    }

    /**
     * Causes the {@code MapController} to save the current camera position
     */
    public void saveCameraPosition() {
        cameraPosition = map.getCameraPosition();
    }

    /**
     * Causes the {@code MapController} set the UI options, listeners, and paddings for each map
     *
     * @param gmap A {@code GoogleMap} object that the map setup to be executed on
     */
    @Override
    public void onMapReady(GoogleMap gmap) {
        map = gmap;
        mapView.setMap(map);
        // MAP_TYPE_NONE leaves no base map, so only this controller's tiles and overlays are
        // drawn.
        map.setMapType(GoogleMap.MAP_TYPE_NONE);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setIndoorLevelPickerEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setPadding(
                (int) this.activity.getResources().getDimension(R.dimen.gmap_padding_left),
                (int) this.activity.getResources().getDimension(R.dimen.gmap_padding_top),
                (int) this.activity.getResources().getDimension(R.dimen.gmap_padding_right),
                (int) this.activity.getResources().getDimension(R.dimen.gmap_padding_bottom)
        );
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Point2 pos = MapHelper.toPoint(latLng);
                // Taps report rounded positions with the animated flag set. Long presses, further
                // down, truncate instead.
                listener.onCameraMovedAnimated(Math.round(pos.getX()), Math.round(pos.getY()), true);

                // Re-shows the tracked info window after a map tap.
                if (infoMarker != null) {
                    infoMarker.showInfoWindow();
                }
            }
        });
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                return listener.onMarkerClicked(marker);
            }
        });

        mapView.setClickable(true);
        map.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(Polygon polygon) {
                listener.onPolygonClicked(polygon);
            }
        });
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View v;

                // This must match MarkerType.PERSON.toString(), the title given to the location
                // marker, so that marker shows an empty info window.
                if (marker.getTitle().equals("PERSON")) {
                    v = activity.getLayoutInflater().inflate(R.layout.empty_layout, null);
                } else {
                    v = activity.getLayoutInflater().inflate(R.layout.info_window, null);
                    TextView title = v.findViewById(R.id.info_title);
                    TextView snippet = v.findViewById(R.id.info_snippet);
                    ImageView icon = v.findViewById(R.id.info_icon);
                    title.setText(marker.getTitle());
                    String info = marker.getSnippet();
                    int vis = View.VISIBLE;

                    if (info == null || info.equals("")) {
                        vis = View.GONE; // Hide description if empty
                    } else {
                        snippet.setText(info);
                    }

                    snippet.setVisibility(vis);
                    // Uses the direction stored by the most recent addInfoMarker call.
                    icon.setImageResource(infoWindowUp ? R.drawable.ic_up : R.drawable.ic_down);
                }

                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                Point2 pos = MapHelper.toPoint(latLng);

                if (listener != null) {
                    listener.onCameraMoved(pos.getX().intValue(), pos.getY().intValue());
                }
            }
        });

        // Stored here so that animateBearing and animateCameraTo have a tilt, zoom and bearing to
        // start from.
        cameraPosition = map.getCameraPosition(); // Save initial position
        MapsInitializer.initialize(activity);

        // onMapReady runs on the UI thread, so each queued runnable runs right here, before
        // mapReady is set.
        for (Runnable runnable : pendingRunnables) {
            activity.runOnUiThread(runnable);
        }

        mapReady = true;
    }
}
