package com.google.android.gms.maps.model;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public final class TileOverlayOptions {
    TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    /**
     * fadeIn and zIndex are ignored here, unlike in the Maps SDK.
     */
    public TileOverlayOptions fadeIn(boolean fadeIn) {
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        return this;
    }
}
