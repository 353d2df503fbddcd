package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/** STAND-IN for Realm (native library and Gradle bytecode plugin, neither to be had here). See Realm. */
public class RealmObjectSchema {
    private final String className;
    private final Map<String, Class<?>> addedFields = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        addedFields.put(fieldName, fieldType);
        return this;
    }
}
