/*
 * Declares callbacks for camera moves, with and without animation, taps on markers and polygons,
 * and a selected point given as a Point2 with two float coordinates.
 */
package com.calnevik.mapview.listener;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.calnevik.endpoint.indooraendpoint.model.Point2;

public interface MapInteractionListener {
    public void onCameraMoved(int center, int zoomForCenter);

    public void onCameraMovedAnimated(int center, int zoomForCenter, boolean priority);

    boolean onMarkerClicked(Marker marker);

    public void onPolygonClicked(Polygon polygon);

    public void onPointSelected(Point2 position, float x, float y);
}
