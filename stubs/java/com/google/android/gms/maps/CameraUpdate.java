package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public abstract class CameraUpdate {
    /** The camera this update moves to, from the current one, for a map of the given size. */
    abstract CameraPosition apply(CameraPosition current, Projection projection);
}
