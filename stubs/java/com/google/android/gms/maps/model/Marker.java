package com.google.android.gms.maps.model;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public final class Marker extends MapObject {
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        setVisible(options.visible);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * These four do nothing here, whereas the Maps SDK rotates the marker and places, shows or
     * hides its info window.
     */
    public void setRotation(float rotation) {
    }

    public void setInfoWindowAnchor(float u, float v) {
    }

    public void showInfoWindow() {
    }

    public void hideInfoWindow() {
    }
}
