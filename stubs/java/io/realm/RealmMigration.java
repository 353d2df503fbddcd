package io.realm;

/** STAND-IN for Realm (native library and Gradle bytecode plugin, neither to be had here). See Realm. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
