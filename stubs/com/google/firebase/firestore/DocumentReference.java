// Stand-in for Firebase Firestore's DocumentReference over the in-memory store of FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.Collections;
import java.util.concurrent.Callable;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    /**
     * No path check here, unlike Firestore, whose document references reject a path with an odd
     * number of segments and whose collection() rejects a malformed collection path.
     */
    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.call(new Callable<DocumentSnapshot>() {
            @Override
            public DocumentSnapshot call() {
                return firestore.snapshot(DocumentReference.this);
            }
        });
    }

    public Task<Void> set(Object data) {
        return write(FirebaseFirestore.Write.set(this, data, null));
    }

    public Task<Void> set(Object data, SetOptions options) {
        return write(FirebaseFirestore.Write.set(this, data, options));
    }

    public Task<Void> delete() {
        return write(new FirebaseFirestore.Write(path, FirebaseFirestore.Write.DELETE, null, null));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.listen(this, listener);
    }

    private Task<Void> write(final FirebaseFirestore.Write write) {
        return FirebaseFirestore.call(new Callable<Void>() {
            @Override
            public Void call() throws FirebaseFirestoreException {
                firestore.commit(Collections.singletonList(write));
                return null;
            }
        });
    }
}
