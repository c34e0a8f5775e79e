/* Stand-in for a Firebase Cloud Storage path: a file under the stand-in's folder. */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(new File(file, pathString));
    }

    /**
     * Copies synchronously, ignoring metadata; Firebase uploads asynchronously, storing content
     * type.
     */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        try {
            file.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    public Task<Uri> getDownloadUrl() {
        if (!file.isFile()) return Tasks.forException(new FileNotFoundException(file.getPath()));
        // Returns a file Uri, not Firebase's https URL.
        return Tasks.forResult(Uri.fromFile(file));
    }
}
