package io.realm;

/** STAND-IN for Realm (native library and Gradle bytecode plugin, neither to be had here). See Realm. */
public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
