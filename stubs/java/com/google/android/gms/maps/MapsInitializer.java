package com.google.android.gms.maps;

import android.content.Context;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public final class MapsInitializer {
    /** Nothing to load here; answers ConnectionResult.SUCCESS. */
    public static int initialize(Context context) {
        return 0;
    }
}
