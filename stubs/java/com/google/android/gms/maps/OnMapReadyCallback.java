package com.google.android.gms.maps;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
