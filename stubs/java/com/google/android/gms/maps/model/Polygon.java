package com.google.android.gms.maps.model;

import java.util.List;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public final class Polygon extends MapObject {
    private final List<LatLng> points;
    private final int fillColor;

    public Polygon(PolygonOptions options) {
        this.points = options.points;
        this.fillColor = options.fillColor;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return fillColor;
    }
}
