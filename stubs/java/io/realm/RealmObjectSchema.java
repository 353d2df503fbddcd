package io.realm;

/**
 * STAND-IN for Realm (native library and Gradle bytecode plugin, neither to be had here). See Realm.
 * The store keeps plain objects, so a migration's schema changes need no work here.
 */
public class RealmObjectSchema {
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return this;
    }
}
