package com.google.android.gms.maps;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public final class GoogleMapOptions {
    boolean liteMode;

    public GoogleMapOptions liteMode(boolean liteMode) {
        this.liteMode = liteMode;
        return this;
    }
}
