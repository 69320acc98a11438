// Stand-in for Firebase Instance ID (FCM registration, whose tokens come only from the FCM server): the token is
// made on the device, once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) token = "device-" + UUID.randomUUID();
        return token;
    }
}
