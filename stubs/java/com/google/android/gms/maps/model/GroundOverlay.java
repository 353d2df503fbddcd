package com.google.android.gms.maps.model;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public final class GroundOverlay extends MapObject {
    private LatLng position;
    private float width;

    public GroundOverlay(GroundOverlayOptions options) {
        position = options.position;
        width = options.width;
        setVisible(options.visible);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getWidth() {
        return width;
    }

    public void setDimensions(float width) {
        this.width = width;
    }
}
