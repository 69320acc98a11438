// Stand-in for Firebase Auth's FirebaseAuth (the sign-in service): in-memory e-mail accounts. Results are gms Tasks
// completed on the main looper. reset() forgets all accounts; seedAccount(...) adds one with a known uid.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Map<String, String[]> accounts = new HashMap<>(); // e-mail -> {password, uid}
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** Forgets every account and signs out. */
    public static synchronized void reset() {
        instance = null;
    }

    /** Adds an account as if it had been created earlier (not signed in). */
    public static void seedAccount(String email, String password, String uid) {
        FirebaseAuth auth = getInstance();
        synchronized (auth) {
            auth.accounts.put(email, new String[]{password, uid});
        }
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    public Task<AuthResult> createUserWithEmailAndPassword(final String email, final String password) {
        return complete(new Check() {
            @Override
            public void run() throws FirebaseAuthException {
                if (accounts.containsKey(email))
                    throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                            "The email address is already in use by another account.");
                accounts.put(email, new String[]{password, UUID.randomUUID().toString().replace("-", "").substring(0, 28)});
            }
        }, email);
    }

    public Task<AuthResult> signInWithEmailAndPassword(final String email, final String password) {
        return complete(new Check() {
            @Override
            public void run() throws FirebaseAuthException {
                String[] account = accounts.get(email);
                if (account == null)
                    throw new FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
                if (!account[0].equals(password))
                    throw new FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.");
            }
        }, email);
    }

    public void signOut() {
        currentUser = null;
    }

    private interface Check {
        void run() throws FirebaseAuthException;
    }

    /** Runs the check on the main looper; on success signs the account in and completes with it. */
    private Task<AuthResult> complete(final Check check, final String email) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseAuth.this) {
                    try {
                        check.run();
                    } catch (FirebaseAuthException e) {
                        source.setException(e);
                        return;
                    }
                    currentUser = new FirebaseUser(accounts.get(email)[1]);
                }
                source.setResult(new AuthResult() {
                });
            }
        });
        return source.getTask();
    }
}
