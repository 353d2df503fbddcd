package com.calnevik.mapview.listener;

import com.calnevik.endpoint.indooraendpoint.model.Level;
import com.calnevik.endpoint.indooraendpoint.model.Notification2;
import com.calnevik.mapview.exception.MapViewException;

/**
 * Internal event listener interface which is notified for changes in the state of the map view
 */
public interface MapStateListener {
    /**
     * Called when the venue has been loaded and drawn
     */
    void onVenueLoaded();

    /**
     * Called when the user asks the map to show the position
     */
    void onLocalizationStarted();

    /**
     * Called when the user asks the map to stop showing the position
     */
    void onLocalizationStopped();

    /**
     * Called when the zoom level is changed
     * @param newZoom New value of the zoom level
     */
    void onZoomChanged(double newZoom);

    /**
     * Called when the camera has moved
     * @param x Blueprint x of the new centre
     * @param y Blueprint y of the new centre
     */
    void onCameraMoved(int x, int y);

    /**
     * Called when the shown level changes
     */
    void onLevelChanged(Level level);

    /**
     * Called when a room, building or facility is selected
     */
    void onRegionSelected(Long regionId);

    /**
     * Called when a route to a region is asked for
     */
    void onRouteRequested(Long regionId, boolean goInside);

    /**
     * Called when the route is closed
     */
    void onNavigationStopped();

    /**
     * Called when the user has arrived at the route's destination
     */
    void onDestinationReached(Long regionId);

    /**
     * Called when the user answers a notification shown on the map
     */
    void onNotificationAction(Notification2 notification, boolean positive);

    /**
     * Called when the debug mode is switched
     */
    void onDebugModeChanged(boolean debugMode);

    /**
     * Informs the users about a problem about the map
     * @param e Exception object of the problem
     */
    void onError(MapViewException e);
}
