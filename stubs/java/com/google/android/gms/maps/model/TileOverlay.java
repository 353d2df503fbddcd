package com.google.android.gms.maps.model;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public final class TileOverlay extends MapObject {
    public final TileProvider tileProvider;

    public TileOverlay(TileOverlayOptions options) {
        this.tileProvider = options.tileProvider;
    }

    /** There is no cache: tiles are asked of the provider whenever they are read. */
    public void clearTileCache() {
    }
}
