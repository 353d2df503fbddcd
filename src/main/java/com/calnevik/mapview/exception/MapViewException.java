package com.calnevik.mapview.exception;

import com.calnevik.core.exception.CalnevikCoreException;

/**
 * Custom exception object used by the map view
 */
public class MapViewException extends CalnevikCoreException {
    /**
     * Create a map view exception from a normal exception
     * @param e Exception thrown
     */
    public MapViewException(Exception e) {
        super(e);
    }

    /**
     * Create a custom exception with a code and a message
     * @param code Custom error code
     * @param message Error message
     */
    public MapViewException(String code, String message){
        // The code and message go to the core exception unchanged. This class adds no state of its
        // own.
        super(code,message);
    }
}
