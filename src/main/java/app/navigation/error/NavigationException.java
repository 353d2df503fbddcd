/*
 * Wraps any exception from a navigation request in the core exception type.
 */
package app.navigation.error;

import com.calnevik.core.exception.CalnevikCoreException;

public class NavigationException extends CalnevikCoreException {
    public NavigationException(Exception e) {
        super(e);
    }
}
