// Stand-in for the app's server (functions over Firestore, which can't be had here): the accounting the app leaves
// to it. When tasks/{taskId}/actions/{uid} is first written, the task's earnPoints go to users/{uid}.points, the action
// joins the task's whoDidUids and elapsedCount falls by one (done at 0). When a fine users/{uid}/fines/{id} is written,
// its finePoints are taken from the user; when it is deleted, they are given back. Like a server function it runs after
// the app's write is committed, in a transaction of its own. Not here: purchase validation, referral bonuses, pushes.
package ru.quadaro.stubs.backend;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServerFunctions implements FirebaseFirestore.Trigger {

    /** Joins the functions to the Firestore stand-in (they stay joined across its resets). */
    public static void start() {
        FirebaseFirestore.setTrigger(new ServerFunctions());
    }

    @Override
    public void onWrite(String path, Map<String, Object> before, Map<String, Object> after) {
        String[] p = path.split("/");
        if (p.length != 4) return;
        if (p[0].equals("tasks") && p[2].equals("actions") && before == null && after != null) {
            creditAction(p[1], p[3], after);
        } else if (p[0].equals("users") && p[2].equals("fines") && (before == null) != (after == null)) {
            addPoints(p[1], before == null ? -finePoints(after) : finePoints(before));
        }
    }

    private static double finePoints(Map<String, Object> fine) {
        Object points = fine.get("finePoints");
        return points instanceof Number ? ((Number) points).doubleValue() : 0;
    }

    private static DocumentReference user(String uid) {
        return FirebaseFirestore.getInstance().collection("users").document(uid);
    }

    private static void creditAction(String taskId, final String uid, Map<String, Object> written) {
        final DocumentReference taskRef = FirebaseFirestore.getInstance().collection("tasks").document(taskId);
        final DocumentReference userRef = user(uid);
        final Map<String, Object> action = new LinkedHashMap<>();
        action.put("userUid", written.get("userUid"));
        action.put("instaUserId", written.get("instaUserId"));
        FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Void>() {
            @Override
            @SuppressWarnings("unchecked")
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot task = transaction.get(taskRef);
                DocumentSnapshot user = transaction.get(userRef);
                if (!task.exists() || !user.exists()) return null;
                List<Object> whoDid = task.get("whoDidUids") instanceof List ? (List<Object>) task.get("whoDidUids") : new ArrayList<>();
                whoDid.add(action);
                long elapsed = task.getLong("elapsedCount") - 1;
                Map<String, Object> progress = new LinkedHashMap<>();
                progress.put("whoDidUids", whoDid);
                progress.put("elapsedCount", elapsed);
                progress.put("done", elapsed <= 0);
                transaction.update(taskRef, progress);
                transaction.update(userRef, "points", points(user) + task.getLong("earnPoints"));
                return null;
            }
        });
    }

    private static void addPoints(String uid, final double points) {
        final DocumentReference userRef = user(uid);
        FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot user = transaction.get(userRef);
                if (user.exists()) transaction.update(userRef, "points", points(user) + points);
                return null;
            }
        });
    }

    private static double points(DocumentSnapshot user) {
        Double points = user.getDouble("points");
        return points == null ? 0 : points;
    }
}
