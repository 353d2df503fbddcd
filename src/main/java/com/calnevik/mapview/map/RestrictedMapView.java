/*
 * Wraps the map view so that, each time the camera comes to rest, a centre outside the configured
 * latitude/longitude box or a zoom outside the configured range is animated back within limits.
 * Listeners are then told the resting position. setMap must be called before setListeners, which
 * registers this view for the map's camera events and applies default limits when none are set.
 * dispatchTouchEvent swallows touches whenever touchEnabled is false, a flag the correction steps
 * toggle and the animation callback restores.
 */
package com.calnevik.mapview.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.calnevik.mapview.listener.MapInteractionListener;
import com.calnevik.mapview.listener.MapStateListener;
import com.calnevik.mapview.render.MapHelper;

/**
 * MapView that keeps the camera inside configurable bounds and zoom limits
 */
public class RestrictedMapView extends MapView implements
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveListener {

    private MapInteractionListener cameraListener;
    private MapStateListener zoomListener;
    private GoogleMap map;
    private LatLngBounds bounds;
    /**
     * These are the zoom bounds enforced in onCameraIdle.
     */
    private float minZoom, maxZoom;
    private boolean touchEnabled = true;
    /**
     * Turns touch back on when a correction animation finishes, while a cancelled animation leaves
     * the flag unchanged.
     */
    private final GoogleMap.CancelableCallback animationCallback = new GoogleMap.CancelableCallback() {
        @Override
        public void onFinish() {
            touchEnabled = true;
        }

        @Override
        public void onCancel() {
        }
    };
    /**
     * The corners are kept apart from bounds so each axis can be clamped separately.
     */
    private double minLatitude, minLongitude, maxLatitude, maxLongitude;

    public RestrictedMapView(Context context) {
        super(context);
        map = null;
    }

    public RestrictedMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = null;
    }

    public RestrictedMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        map = null;
    }

    /**
     * LatLngBounds expects the south-west corner first, so minLatitude must not exceed
     * maxLatitude.
     */
    public void setLimits(float minZoom, float maxZoom, double minLatitude, double minLongitude, double maxLatitude, double maxLongitude) {
        bounds = new LatLngBounds(new LatLng(minLatitude, minLongitude), new LatLng(maxLatitude, maxLongitude));
        this.minLatitude = minLatitude;
        this.minLongitude = minLongitude;
        this.maxLatitude = maxLatitude;
        this.maxLongitude = maxLongitude;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    public void setListeners(MapStateListener zoomListener, MapInteractionListener cameraListener) {
        this.cameraListener = cameraListener;
        this.zoomListener = zoomListener;
        // These defaults apply when no limits were set: zoom 0 to 20, latitude -85 to 85 and
        // longitude over the full -180 to 180.
        if (null == bounds) {
            setLimits(0, 20, -85, -180, 85, 180);
        }
        // With map still null, this call throws NullPointerException.
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraMoveCanceledListener(this);
        map.setOnCameraIdleListener(this);
        map.setOnCameraMoveListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returns true, consuming the event, while touch is disabled; otherwise it returns the
        // normal dispatch result.
        return !touchEnabled || super.dispatchTouchEvent(event);
    }

    /**
     * Returns the configured limit box, not the area on screen, and gives null before limits are
     * set.
     */
    public LatLngBounds getVisibleRegion() {
        return bounds;
    }

    /**
     * No work is done on these events; corrections wait until the camera is idle.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public void onCameraMoveCanceled() {
    }

    @Override
    public void onCameraIdle() {
        CameraPosition cameraPosition = map.getCameraPosition();
        // Longitude is clamped first, then latitude of the result, so a corner overshoot fixes
        // both. For example, with limits lat -10..10 and lng -20..20, target (12, 25) becomes
        // roughly (10 - 0.00001, 20 - 0.00001). The float inset keeps the target just inside the
        // edge.
        if (!bounds.contains(cameraPosition.target)) {
            touchEnabled = false;
            CameraPosition newCameraPosition;
            LatLng target = cameraPosition.target;

            if (target.longitude > maxLongitude) {
                newCameraPosition = new CameraPosition(
                        new LatLng(target.latitude, maxLongitude - 0.00001f),
                        cameraPosition.zoom,
                        cameraPosition.tilt,
                        cameraPosition.bearing);
            } else if (target.longitude < minLongitude) {
                newCameraPosition = new CameraPosition(
                        new LatLng(target.latitude, minLongitude + 0.00001f),
                        cameraPosition.zoom,
                        cameraPosition.tilt,
                        cameraPosition.bearing);
            } else {
                newCameraPosition = cameraPosition;
            }

            // Latitude is clamped on the already corrected target, so the longitude fix carries
            // over.
            target = newCameraPosition.target;
            if (target.latitude > maxLatitude) {
                newCameraPosition = new CameraPosition(
                        new LatLng(maxLatitude - 0.00001f, target.longitude),
                        newCameraPosition.zoom,
                        newCameraPosition.tilt,
                        newCameraPosition.bearing);
            } else if (target.latitude < minLatitude) {
                newCameraPosition = new CameraPosition(
                        new LatLng(minLatitude + 0.00001f, target.longitude),
                        newCameraPosition.zoom,
                        newCameraPosition.tilt,
                        newCameraPosition.bearing);
            }
            // The correction runs as a 100 ms animation, and animationCallback re-enables touch
            // when it finishes.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition), 100, animationCallback);
            touchEnabled = true;
        }
        // Zoom is checked against the position read at idle; for example, with maxZoom 18, zoom
        // 19.5 animates to 18 at the same target.
        if (cameraPosition.zoom > maxZoom) {
            touchEnabled = false;
            CameraPosition newCameraPosition = new CameraPosition(
                    cameraPosition.target,
                    maxZoom,
                    cameraPosition.tilt,
                    cameraPosition.bearing);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition), 100, animationCallback);
            touchEnabled = true;
        } else if (cameraPosition.zoom < minZoom) {
            touchEnabled = false;
            CameraPosition newCameraPosition = new CameraPosition(
                    cameraPosition.target,
                    minZoom,
                    cameraPosition.tilt,
                    cameraPosition.bearing);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition), 100, animationCallback);
            touchEnabled = true;
        }
        // Listeners get the position as it was when the camera stopped, not the corrected one.
        if (null != cameraListener) {
            cameraListener.onPointSelected(MapHelper.toPoint(cameraPosition.target), cameraPosition.zoom, cameraPosition.bearing);
        }
        if (null != zoomListener) {
            zoomListener.onZoomChanged(cameraPosition.zoom);
        }
    }

    public void setMap(GoogleMap map) {
        this.map = map;
    }

}
