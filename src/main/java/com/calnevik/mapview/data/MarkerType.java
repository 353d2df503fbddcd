package com.calnevik.mapview.data;

/**
 * Type of the markers on the map
 */
public enum MarkerType {
    /** Company logo */
    COMPANY_LOGO,
    /** Text label */
    COMPANY_TEXT,
    /** Icon */
    ICON,
    /** Person */
    PERSON
}
