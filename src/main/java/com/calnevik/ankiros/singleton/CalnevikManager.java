/*
 * Keeps the venue id from preloadData in a static field for getVenueId; it reads 0 until
 * preloadData runs.
 */
package com.calnevik.ankiros.singleton;

/**
 * The app's side of the indoor-map SDK.
 */
public class CalnevikManager {
    private static long venueId;

    /**
     * Keeps the fair's venue as the one whose map the app shows; the SDK loads it once its
     * licence check has passed.
     */
    public static void preloadData(long venueId) {
        CalnevikManager.venueId = venueId;
    }

    public static long getVenueId() {
        return venueId;
    }
}
