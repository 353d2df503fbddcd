package io.realm;

/** STAND-IN for Realm (native library and Gradle bytecode plugin, neither to be had here). See Realm. */
public abstract class RealmObject {
    transient boolean deleted;

    /** False once the object was deleted from the store. */
    public final boolean isValid() {
        return !deleted;
    }

    /**
     * Objects never stored are accepted too, while Realm throws IllegalArgumentException for them.
     */
    public final void deleteFromRealm() {
        Realm.STORE.delete(this);
    }
}
