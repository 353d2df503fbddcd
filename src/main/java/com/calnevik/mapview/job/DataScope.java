package com.calnevik.mapview.job;

/**
 * Scopes available to fetch map data from the cloud
 */
public enum DataScope {
    /** Fetch only the base object which holds building lists */
    ONLY_BUILDINGS,
    /** Fetch only the selected level */
    ONLY_LEVEL,
    /** Fetch the selected level and its neighbours */
    ALL_BUT_ONE_LEVEL,
    /** All map data */
    ALL_DATA
}
