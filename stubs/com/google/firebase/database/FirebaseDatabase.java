/*
 * Stand-in for the Firebase Realtime Database client, which is not served here. One in-memory
 * tree is shared by every getInstance() of the process, so two activities (two players) see each
 * other's writes. As with the real client, listeners hear a path's value when they are added and
 * again whenever it changes, and every callback reaches the app on the main looper, never inside
 * the call that wrote. The app's server stand-in starts with the database.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.brivira.gamepage.server.GameServer;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Object root;
    private final ArrayList<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            GameServer.start(instance);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /**
     * Empties the tree, forgets every listener and starts the server stand-in again, as a new
     * database project would. For tests, which share one process.
     */
    public synchronized void reset() {
        root = null;
        registrations.clear();
        GameServer.start(this);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : Values.split(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    synchronized void write(String path, Object value) {
        root = put(root, Values.split(path), 0, value);
        for (Registration r : new ArrayList<>(registrations)) {
            Object now = read(r.path);
            if (!Objects.equals(now, r.last)) deliver(r, r.last, now);
        }
    }

    /** Copy on write, so a value handed to a listener never changes afterwards; empty maps vanish. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> map = new TreeMap<>(Values.KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]);
        else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    synchronized void listen(String path, Object listener, boolean once) {
        Registration r = new Registration(path, listener, once);
        registrations.add(r);
        deliver(r, null, read(path));
    }

    synchronized void unlisten(String path, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.path.equals(path)) {
                registrations.remove(r);
                r.active = false;
            }
        }
    }

    private void deliver(final Registration r, Object before, final Object now) {
        r.last = now;
        if (r.once) registrations.remove(r);
        final String key = Values.lastKey(r.path);
        if (r.listener instanceof ValueEventListener) {
            post(r, () -> ((ValueEventListener) r.listener).onDataChange(new DataSnapshot(key, now)));
            return;
        }
        ChildEventListener l = (ChildEventListener) r.listener;
        Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : new TreeMap<>();
        Map<?, ?> cur = now instanceof Map ? (Map<?, ?>) now : new TreeMap<>();
        for (Map.Entry<?, ?> e : old.entrySet()) {
            if (!cur.containsKey(e.getKey())) {
                DataSnapshot s = new DataSnapshot((String) e.getKey(), e.getValue());
                post(r, () -> l.onChildRemoved(s));
            }
        }
        for (Map.Entry<?, ?> e : cur.entrySet()) {
            DataSnapshot s = new DataSnapshot((String) e.getKey(), e.getValue());
            if (!old.containsKey(e.getKey())) post(r, () -> l.onChildAdded(s, null));
            else if (!e.getValue().equals(old.get(e.getKey()))) post(r, () -> l.onChildChanged(s, null));
        }
    }

    private static void post(final Registration r, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (r.active) callback.run();
            if (r.once) r.active = false;
        });
    }

    private static class Registration {
        final String path;
        final Object listener;
        final boolean once;
        Object last;
        boolean active = true;

        Registration(String path, Object listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }
}
