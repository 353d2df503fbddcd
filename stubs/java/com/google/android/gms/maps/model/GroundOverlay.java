package com.google.android.gms.maps.model;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public final class GroundOverlay extends MapObject {
    private final BitmapDescriptor image;
    private LatLng position;
    private float width;

    public GroundOverlay(GroundOverlayOptions options) {
        image = options.image;
        position = options.position;
        width = options.width;
        setVisible(options.visible);
    }

    public BitmapDescriptor getImage() {
        return image;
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
