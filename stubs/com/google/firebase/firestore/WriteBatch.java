// Stand-in for Firebase Firestore's WriteBatch: writes applied together on commit().
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<FirebaseFirestore.Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data, SetOptions options) {
        writes.add(FirebaseFirestore.Write.set(documentRef, data, options));
        return this;
    }

    /**
     * Firestore forbids using a batch after commit(), but this stub lets set and commit be called
     * again.
     */
    public Task<Void> commit() {
        final List<FirebaseFirestore.Write> all = new ArrayList<>(writes);
        return FirebaseFirestore.call(new Callable<Void>() {
            @Override
            public Void call() throws FirebaseFirestoreException {
                firestore.commit(all);
                return null;
            }
        });
    }
}
