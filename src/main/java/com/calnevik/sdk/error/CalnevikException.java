/*
 * Wraps any exception from the SDK's tasks in the SDK's own type by handing it to the core
 * exception's constructor.
 */
package com.calnevik.sdk.error;

import com.calnevik.core.exception.CalnevikCoreException;

/**
 * An SDK error. Wrapping another core exception keeps its code and message.
 */
public class CalnevikException extends CalnevikCoreException {
    public CalnevikException(Exception e) {
        super(e);
    }
}
