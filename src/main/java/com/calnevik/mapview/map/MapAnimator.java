/*
 * Animates ground overlays and markers by driving a ValueAnimator whose animated fraction, from 0
 * to 1, feeds either a linear width blend or a LatLngInterpolator. Each kind of animation keeps
 * one static animator, so a new call cancels any running animation of that kind before starting
 * its own. Start values are read from the object at call time, so a cancelled animation's partway
 * value becomes the next start.
 */
package com.calnevik.mapview.map;

import android.animation.ValueAnimator;

import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class MapAnimator {
    /**
     * These are static, so they are shared by all callers, with one slot per animation kind.
     */
    private static ValueAnimator markerAnimator;
    private static ValueAnimator overlayWidthAnimator;
    private static ValueAnimator overlayPositionAnimator;

    static void animateOverlayDimensions(final GroundOverlay overlay, final double width) {
        final double currentWidth = overlay.getWidth();
        if (null != overlayWidthAnimator) {
            overlayWidthAnimator.cancel();
        }
        overlayWidthAnimator = new ValueAnimator();
        overlayWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                // Linear blend from the width at call time: for example, from 100 to 300, a
                // fraction of 0.25 gives 100 + 200 * 0.25 = 150.
                float dimension = (float) (currentWidth + (width - currentWidth) * fraction);
                overlay.setDimensions(dimension);
            }
        });
        // The listener reads only getAnimatedFraction, which runs from 0 to 1 over the duration
        // whatever values are set here.
        overlayWidthAnimator.setFloatValues(0, 1); // Ignored.
        // Width animations last 700 ms, while both position animations last 800 ms.
        overlayWidthAnimator.setDuration(700);
        overlayWidthAnimator.start();
    }

    public static void animateOverlayPosition(final GroundOverlay overlay, final LatLng toPosition, final LatLngInterpolator interpolator) {
        final LatLng start = overlay.getPosition();
        // Cancelling first stops a running position animation, so two animators never both set the
        // overlay's position.
        if (null == overlayPositionAnimator) {
            overlayPositionAnimator = new ValueAnimator();
        } else {
            overlayPositionAnimator.cancel();
        }
        overlayPositionAnimator = new ValueAnimator();
        overlayPositionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                // With LinearInterpolator, a fraction of 0.5 from (0, 0) to (10, 20) gives (5,
                // 10).
                LatLng position = interpolator.interpolate(fraction, start, toPosition);
                overlay.setPosition(position);
            }
        });
        overlayPositionAnimator.setFloatValues(0, 1); // Ignored.
        overlayPositionAnimator.setDuration(800);
        overlayPositionAnimator.start();
    }

    static void animateMarkerPosition(final Marker marker, final LatLng toPosition, final LatLngInterpolator interpolator) {
        final LatLng start = marker.getPosition();
        // A marker still animating stops where it is, even if it is a different marker from this
        // one.
        if (null != markerAnimator) {
            markerAnimator.cancel();
        }
        markerAnimator = new ValueAnimator();
        markerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                LatLng position = interpolator.interpolate(fraction, start, toPosition);
                marker.setPosition(position);
            }
        });
        markerAnimator.setFloatValues(0, 1); // Ignored.
        markerAnimator.setDuration(800);
        markerAnimator.start();
    }

}
