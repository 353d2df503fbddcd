package io.realm;

/** STAND-IN for Realm (native library and Gradle bytecode plugin, neither to be had here). See Realm. */
public class RealmSchema {
    /**
     * Never null here, while Realm returns null for a class name not in the schema.
     */
    public RealmObjectSchema get(String className) {
        return new RealmObjectSchema();
    }
}
