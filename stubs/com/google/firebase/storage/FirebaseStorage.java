/*
 * Stand-in for Firebase Cloud Storage: files are kept in a local folder, set by the system
 * property gamepage.storage.dir (by default gamepage-storage in the temporary folder).
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(folder());
    }

    static File folder() {
        return new File(System.getProperty("gamepage.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "gamepage-storage").getPath()));
    }
}
