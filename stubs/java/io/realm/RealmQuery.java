package io.realm;

import java.util.ArrayList;
import java.util.List;

/** STAND-IN for Realm (native library and Gradle bytecode plugin, neither to be had here). See Realm. */
public class RealmQuery<E extends RealmObject> {
    private final Class<E> type;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Class<E> type) {
        this.type = type;
    }

    /**
     * The field name is checked only when the query runs, by findFirst, count or max, not here as
     * in Realm; an unknown name then throws IllegalArgumentException.
     */
    public RealmQuery<E> equalTo(String fieldName, Object value) {
        conditions.add(new Object[] {fieldName, value});
        return this;
    }

    private List<E> matches() {
        List<E> result = new ArrayList<>();
        for (E object : Realm.STORE.all(type)) {
            boolean match = true;
            for (Object[] condition : conditions) {
                match &= Store.sameValue(Store.read(object, (String) condition[0]), condition[1]);
            }
            if (match) {
                result.add(object);
            }
        }
        return result;
    }

    public E findFirst() {
        List<E> result = matches();
        return result.isEmpty() ? null : result.get(0);
    }

    public long count() {
        return matches().size();
    }

    /** The largest value of a numeric field, or null when nothing matches. */
    public Number max(String fieldName) {
        Number max = null;
        for (E object : matches()) {
            Number value = (Number) Store.read(object, fieldName);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        return max;
    }
}
