package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

/** STAND-IN for Realm (native library and Gradle bytecode plugin, neither to be had here). See Realm. */
public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    /** Deletes every element from the store and empties the list. */
    public boolean deleteAllFromRealm() {
        // Any list works here, while Realm throws UnsupportedOperationException for an unmanaged
        // list.
        for (E element : new ArrayList<>(this)) {
            if (element instanceof RealmObject) {
                Realm.STORE.delete((RealmObject) element);
            }
        }
        boolean changed = !isEmpty();
        clear();
        return changed;
    }
}
