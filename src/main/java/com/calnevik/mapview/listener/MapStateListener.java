package com.calnevik.mapview.listener;

import com.calnevik.endpoint.indooraendpoint.model.Level;
import com.calnevik.endpoint.indooraendpoint.model.Notification2;
import com.calnevik.mapview.exception.MapViewException;

/**
 * Internal event listener interface which is notified for changes in the state of the map view
 */
public interface MapStateListener {
    /**
     * Called when the map has lost its content or needs to be reset
     */
    public void onReset();

    /**
     * Called when map control starts to work
     */
    public void onStart();

    /**
     * Called when map control is about to be terminated
     */
    public void onStop();

    /**
     * Called when the zoom level is changed
     * @param newZoom New value of the zoom level
     */
    public void onZoomChanged(double newZoom);

    /**
     * Called when the screen camera is moved to another location
     * @param screenOffsetX Offset x value
     * @param screenOffsetY Offset y value
     */
    public void onPanTo(int screenOffsetX, int screenOffsetY);

    /**
     * Called when the level selection is changed
     * @param levelSelected Selected level
     */
    public void onLevelSelected(long levelSelected);

    /**
     * Called when a new level is loaded
     * @param buildingId ID of the building/level
     * @param canClear True if the previous level data can be clear
     */
    public void onLevelChanged(long buildingId, boolean canClear);

    /**
     * @param item Item of the notification which is selected
     * @param longClick Whether a long click performed
     */
    public void onItemSelected(final Notification2 item, boolean longClick);

    /**
     * Called when a new building is loaded
     * @param newLevel New building loaded
     */
    public void onBuildingLoaded(Level newLevel);

    /**
     * Informs the users about a problem about the map
     * @param e Exception object of the problem
     */
    public void onError(MapViewException e);

    /**
     * Called when map view control is made visible or hidden
     * @param isVisible True if visible, false if hidden
     */
    public void onVisibilityChanged(boolean isVisible);

    /**
     * Called when a level is deselected
     * @param oldLevel Level which is now deselected
     */
    public void onLevelDeselected(long oldLevel);

    /**
     * Indicates that map data should be updated
     */
    void onRefresh();
}
