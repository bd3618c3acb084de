// Stand-in for Firebase App Indexing's FirebaseAppIndex (not served on Maven Central); only what the app calls. Indexes nothing; its tasks complete at once.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAppIndex {

    private static final FirebaseAppIndex instance = new FirebaseAppIndex();

    public static FirebaseAppIndex getInstance() {
        return instance;
    }

    public Task<Void> removeAll() {
        return Tasks.forResult(null);
    }

    public Task<Void> update(Indexable... indexables) {
        return Tasks.forResult(null);
    }
}
