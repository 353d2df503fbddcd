package com.google.android.gms.maps.model;

import java.util.List;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public final class Polygon extends MapObject {
    private final List<LatLng> points;

    public Polygon(PolygonOptions options) {
        this.points = options.points;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
