package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public final class BitmapDescriptor {
    /** The image, where it was given as one; otherwise the resource id or the file path. */
    public final Bitmap bitmap;
    public final int resourceId;
    public final String path;

    BitmapDescriptor(Bitmap bitmap, int resourceId, String path) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.path = path;
    }
}
