package com.calnevik.mapview.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * Interpolates between two LatLng points, used by the overlay and marker animations
 */
public interface LatLngInterpolator {

    /**
     * Returns the point at the given fraction of the way from source to destination.
     */
    LatLng interpolate(float fraction, LatLng source, LatLng destination);

    /**
     * Interpolates linearly in degrees, with no wrap at ±180 longitude. Example: from (0, 0) to
     * (4, 8) at 0.25 gives (1, 2).
     */
    class LinearInterpolator implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

}
