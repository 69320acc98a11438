// Stand-in for Firebase Firestore's FirebaseFirestoreException.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public enum Code { NOT_FOUND }

    public FirebaseFirestoreException(String detailMessage, Code code) {
        // The code is dropped here, whereas Firestore's exception keeps it for getCode().
        super(detailMessage);
    }
}
