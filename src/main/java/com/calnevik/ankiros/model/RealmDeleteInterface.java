/*
 * Declares deleteCascade, which Promotion implements by deleting itself from Realm.
 */
package com.calnevik.ankiros.model;

public interface RealmDeleteInterface {
    void deleteCascade();
}
