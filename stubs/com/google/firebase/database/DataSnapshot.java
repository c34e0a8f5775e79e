/*
 * Stand-in for the Firebase Realtime Database snapshot: the value at one path when an event
 * fired. Typed reads convert the stored tree the way the real client does (numbers stored as
 * long read back as Integer, a Java object from its fields, a list from children "0", "1", ...).
 */
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    public DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : Values.GSON.fromJson(Values.toJson(value), valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> t) {
        if (value == null) return null;
        ParameterizedType type = (ParameterizedType) t.getClass().getGenericSuperclass();
        return Values.GSON.fromJson(Values.toJson(value), type.getActualTypeArguments()[0]);
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String k : Values.split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        }
        return new DataSnapshot(Values.lastKey(path), node);
    }
}
