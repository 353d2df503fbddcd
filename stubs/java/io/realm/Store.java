package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for Realm: the in-memory store behind every Realm of the process. Objects are kept by
 * class and primary key; storing an object whose key is known updates the stored object in place,
 * field by field, and the objects it holds (fields and lists) are stored the same way.
 */
final class Store {
    private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new LinkedHashMap<>();

    synchronized <E extends RealmObject> List<E> all(Class<E> type) {
        List<E> result = new ArrayList<>();
        LinkedHashMap<Object, RealmObject> table = tables.get(type);
        if (table != null) {
            for (RealmObject object : table.values()) {
                result.add(type.cast(object));
            }
        }
        return result;
    }

    synchronized void delete(RealmObject object) {
        LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
        if (table != null) {
            table.values().remove(object);
        }
        object.deleted = true;
    }

    synchronized void clear() {
        tables.clear();
    }

    /** Stores the object (or updates the stored one with its key) and returns the stored one. */
    synchronized <E extends RealmObject> E manage(E object) {
        return manage(object, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E manage(E object, IdentityHashMap<Object, Object> seen) {
        if (seen.containsKey(object)) {
            return (E) seen.get(object);
        }
        LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(object.getClass(), table);
        }
        Object key = primaryKey(object);
        E stored = (E) table.get(key);
        if (stored == null) {
            stored = object;
            table.put(key, object);
        }
        seen.put(object, stored);
        try {
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                if (value instanceof RealmObject) {
                    value = manage((RealmObject) value, seen);
                } else if (value instanceof RealmList) {
                    RealmList<Object> list = (RealmList<Object>) value;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof RealmObject) {
                            list.set(i, manage((RealmObject) list.get(i), seen));
                        }
                    }
                }
                field.set(stored, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        stored.deleted = false;
        return stored;
    }

    private static Object primaryKey(RealmObject object) {
        try {
            for (Field field : fields(object.getClass())) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return normalize(field.get(object));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Without a @PrimaryKey field each call stores a new entry under a fresh key, whereas
        // Realm's copyToRealmOrUpdate throws IllegalArgumentException for such a class.
        return new Object();
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Fields marked @Ignore are copied and compared like the rest, though Realm does
                // not store them; only static and transient fields are skipped.
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    result.add(field);
                }
            }
        }
        return result;
    }

    static Object read(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getSimpleName());
    }

    /** Whole numbers compare by value whatever their boxed type, so 5, 5L and Long 5 are one key. */
    private static Object normalize(Object value) {
        return value instanceof Integer || value instanceof Short || value instanceof Byte ? Long.valueOf(((Number) value).longValue()) : value;
    }

    static boolean sameValue(Object a, Object b) {
        Object x = normalize(a);
        Object y = normalize(b);
        return x == null ? y == null : x.equals(y);
    }
}
