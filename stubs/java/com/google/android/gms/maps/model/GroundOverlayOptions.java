package com.google.android.gms.maps.model;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public final class GroundOverlayOptions {
    LatLng position;
    float width;
    boolean visible = true;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        return this;
    }

    public GroundOverlayOptions position(LatLng location, float width, float height) {
        this.position = location;
        this.width = width;
        return this;
    }

    /**
     * Only the centre is kept and the width stays 0, where the SDK stretches the overlay over the
     * bounds.
     */
    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.position = bounds.getCenter();
        return this;
    }

    public GroundOverlayOptions anchor(float u, float v) {
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        return this;
    }

    public GroundOverlayOptions zIndex(float zIndex) {
        return this;
    }

    public GroundOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
