/*
 * The stub's size or span guard keeps the current zoom when the view is not laid out, where the
 * SDK throws IllegalStateException for newLatLngBounds without a size on a map not yet laid out.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** STAND-IN for the Google Maps SDK (not served; a renderer on Play services). See GoogleMap. */
public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, Projection projection) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, Projection projection) {
                return new CameraPosition(target, zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBounds(bounds, 0, 0, padding);
    }

    /** Centres the bounds and takes the largest zoom at which they fit, less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition current, Projection projection) {
                int w = (width > 0 ? width : projection.width) - 2 * padding;
                int h = (height > 0 ? height : projection.height) - 2 * padding;
                double spanX = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
                double spanY = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
                float zoom = current.zoom;
                if (w > 0 && h > 0 && spanX > 0 && spanY > 0) {
                    zoom = (float) Math.min(Math.log(w / spanX) / Math.log(2), Math.log(h / spanY) / Math.log(2));
                }
                return new CameraPosition(bounds.getCenter(), zoom, 0, 0);
            }
        };
    }
}
