// Stand-in for com.google.firebase.storage.StorageReference: a path inside the local bucket folder.
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String p = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(p);
    }

    /** The file's file: Uri; fails when no such file is in the bucket folder. */
    public Task<Uri> getDownloadUrl() {
        File file = new File(FirebaseStorage.root(), path);
        // Fails with FileNotFoundException here, unlike Firebase, which fails with
        // StorageException.
        if (!file.isFile()) return Task.forException(new FileNotFoundException("No object at " + file.getPath()));
        return Task.forResult(Uri.fromFile(file));
    }
}
