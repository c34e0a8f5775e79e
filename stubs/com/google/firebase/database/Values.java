/*
 * Part of the Firebase Realtime Database stand-in: turns what the app writes into the stored
 * tree (sorted maps of children; numbers as long, or double when not whole; Java objects by
 * their fields; lists as children "0", "1", ...) and the tree back into JSON for typed reads.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

class Values {
    static final Gson GSON = new Gson();

    /** The database's key order: keys that are whole numbers first, by value, then the rest. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = number(a), y = number(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    static String[] split(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static String lastKey(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) return number((Number) value);
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isNumber()) return number(p.getAsNumber());
            return p.getAsString();
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) putChild(map, "" + i, fromJson(a.get(i)));
        } else {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                putChild(map, c.getKey(), fromJson(c.getValue()));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        if (value != null) map.put(key, value);
    }

    private static Object number(Number n) {
        double d = n.doubleValue();
        return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) n.longValue() : (Object) d;
    }

    private static Long number(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A map whose keys are exactly 0..n-1 reads back as an array, as the real client does. */
    static JsonElement toJson(Object value) {
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            boolean list = true;
            int i = 0;
            for (Object k : map.keySet()) list &= k.equals("" + i++);
            if (list) {
                JsonArray a = new JsonArray();
                for (Object v : map.values()) a.add(toJson(v));
                return a;
            }
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : map.entrySet()) o.add((String) e.getKey(), toJson(e.getValue()));
            return o;
        }
        if (value == null) return JsonNull.INSTANCE;
        return GSON.toJsonTree(value);
    }
}
