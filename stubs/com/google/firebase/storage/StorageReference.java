// Stand-in for Firebase Storage (firebase-storage is not served here): the bucket is a local folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A path in the bucket.
 */
public class StorageReference {
    private final File mBucket;
    private final String mPath;

    StorageReference(File bucket, String path) {
        mBucket = bucket;
        mPath = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(mBucket, mPath.isEmpty() ? path : mPath + "/" + path);
    }

    /**
     * Stores a copy of the file under this path after it returns, as an upload runs on, and
     * fails when the file is gone by then.
     */
    public Task<Void> putFile(Uri uri) {
        return Tasks.call(() -> {
            File target = new File(mBucket, mPath);
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return null;
        });
    }
}
