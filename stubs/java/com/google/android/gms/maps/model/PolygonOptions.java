package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<>();

    public PolygonOptions add(LatLng... points) {
        Collections.addAll(this.points, points);
        return this;
    }

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    /**
     * Colours, stroke width, zIndex and clickable are ignored here; the Maps SDK draws and
     * hit-tests the polygon with them.
     */
    public PolygonOptions strokeColor(int color) {
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        return this;
    }

    public PolygonOptions zIndex(float zIndex) {
        return this;
    }

    public PolygonOptions clickable(boolean clickable) {
        return this;
    }
}
