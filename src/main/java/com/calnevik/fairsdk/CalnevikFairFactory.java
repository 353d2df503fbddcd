/*
 * Hands out one lazily created CalnevikFairImpl: it is built on the first call, and that same
 * object is returned on every later call.
 */
package com.calnevik.fairsdk;

public class CalnevikFairFactory {
    private static CalnevikFair instance;

    public static CalnevikFair getCalnevikFair() {
        if(instance == null) {
            instance = new CalnevikFairImpl();
        }
        return instance;
    }
}
