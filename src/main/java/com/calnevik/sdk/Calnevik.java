/*
 * Entry points of the SDK. Every call returns void, so startMap takes the host activity and a
 * venue id, startPositioning takes a region id, and registerUser sends a User.
 */
package com.calnevik.sdk;

import com.calnevik.sdk.pojo.Region;
import com.calnevik.sdk.pojo.User;

/**
 * The SDK's public calls. Results and errors arrive through the registered CalnevikListeners.
 */
public interface Calnevik {
    void centerOnRegion(Region region);

    void navigateToRegion(Region region, boolean waypoint);

    void listVenue();

    void registerListener(CalnevikListener listener);

    void unregisterListener(CalnevikListener listener);

    void registerUser(User user);

    void startMap(CalnevikActivity activity, long venueId);

    void startPositioning(long regionId);

    void stopPositioning();
}
