/*
 * Stand-in for the Firebase Realtime Database reference: a path into FirebaseDatabase's tree.
 * Writes complete at once and hand back a real, already successful Task, whose listeners run
 * on the main looper after the value events of that write.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        db.write(path, Values.toTree(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(path, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(path, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(path, listener);
    }
}
