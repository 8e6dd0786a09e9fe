// Stand-in for Firebase Storage (firebase-storage is not served here): the bucket is a local folder.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * The bucket is the folder storage-bucket in the app's files folder.
 */
public class FirebaseStorage {
    private final File mBucket;

    private FirebaseStorage(File bucket) {
        mBucket = bucket;
    }

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "storage-bucket"));
    }

    public StorageReference getReference() {
        return new StorageReference(mBucket, "");
    }
}
