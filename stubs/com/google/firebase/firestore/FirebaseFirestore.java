// Stand-in for Firebase Firestore's FirebaseFirestore: a small in-memory document database (documents addressed by
// "collection/doc[/collection/doc...]" paths). Every result is a gms Task completed on the main looper. It starts
// empty; seed(json) / seedFromFile(path) load the state the backend would have made, reset() empties it.
// setTrigger(...) joins the server's functions: each document a commit changes is handed to them after the commit.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private static volatile Trigger trigger;

    /** Document path -> fields. Guarded by this object. */
    private final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    private final Map<String, List<Registration>> listeners = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    public <TResult> Task<TResult> runTransaction(final Transaction.Function<TResult> updateFunction) {
        return call(new Callable<TResult>() {
            @Override
            public TResult call() throws Exception {
                // The update function runs here once, on the main looper and under the store's
                // lock, whereas Firestore runs it on a background thread and may run it again when
                // another write conflicts.
                synchronized (FirebaseFirestore.this) {
                    Transaction transaction = new Transaction(FirebaseFirestore.this);
                    TResult result = updateFunction.apply(transaction);
                    commit(transaction.writes);
                    return result;
                }
            }
        });
    }

    /** A server function over the database: told of a document's fields before and after a commit changed them. */
    public interface Trigger {
        void onWrite(String path, Map<String, Object> before, Map<String, Object> after);
    }

    /** Joins the server's functions; they run on the main looper after each commit (not after seeding), outside it. */
    public static void setTrigger(Trigger serverFunctions) {
        trigger = serverFunctions;
    }

    // ---- seeding and reset (for runs and tests) ----

    /** Empties the database and drops every listener. */
    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Loads documents from JSON: {"const/main": {"minAppVersion": 1}, "users/uid1/fines/f1": {...}}. Whole numbers
     * are stored as Long, others as Double; {"$date": millis | "2019-05-01T10:00:00Z" | "now" | "now-3600000"} is a Date.
     */
    public static void seed(String json) {
        List<Write> writes = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            @SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) fromJson(e.getValue());
            writes.add(new Write(e.getKey(), Write.SET, data, null));
        }
        try {
            getInstance().store(writes);
        } catch (FirebaseFirestoreException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public static void seedFromFile(String path) throws IOException {
        seed(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    private static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(fromJson(x));
            return l;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.size() == 1 && o.has("$date")) return date(o.getAsJsonPrimitive("$date"));
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : o.entrySet()) m.put(x.getKey(), fromJson(x.getValue()));
            return m;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        String n = p.getAsString();
        return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) p.getAsDouble() : (Object) p.getAsLong();
    }

    private static Date date(JsonPrimitive p) {
        if (p.isNumber()) return new Date(p.getAsLong());
        String s = p.getAsString();
        if (s.startsWith("now")) return new Date(System.currentTimeMillis() + (s.length() > 3 ? Long.parseLong(s.substring(3)) : 0));
        return Date.from(Instant.parse(s));
    }

    // ---- the store (package-private, used by the other classes) ----

    /** Runs the work on the main looper and completes the Task with its result or exception. */
    static <T> Task<T> call(final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        // The work itself runs here on the main looper, whereas Firestore does it off the main
        // thread and calls only the Task's listeners (those added without an executor) there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = work.call();
                } catch (Exception e) {
                    source.setException(e);
                    return;
                }
                source.setResult(result);
            }
        });
        return source.getTask();
    }

    synchronized DocumentSnapshot snapshot(DocumentReference ref) {
        Map<String, Object> data = docs.get(ref.getPath());
        return new DocumentSnapshot(ref, data == null ? null : (Map<String, Object>) Mapper.copy(data));
    }

    /** Snapshots of the documents directly in a collection, ordered by id. */
    synchronized List<DocumentSnapshot> collectionDocs(String collectionPath) {
        List<DocumentSnapshot> out = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : docs.tailMap(prefix).entrySet()) {
            if (!e.getKey().startsWith(prefix)) break;
            if (e.getKey().indexOf('/', prefix.length()) >= 0) continue;
            @SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) Mapper.copy(e.getValue());
            out.add(new DocumentSnapshot(new DocumentReference(this, e.getKey()), data));
        }
        return out;
    }

    /** Stores the writes, then hands each document they changed to the trigger, in a post of its own. */
    synchronized void commit(List<Write> writes) throws FirebaseFirestoreException {
        Map<String, Map<String, Object>> before = new HashMap<>();
        for (Write w : writes) if (!before.containsKey(w.path)) before.put(w.path, docs.get(w.path));
        store(writes);
        final Trigger t = trigger;
        for (final Map.Entry<String, Map<String, Object>> e : before.entrySet()) {
            final Map<String, Object> after = docs.get(e.getKey());
            if (t == null || Objects.equals(e.getValue(), after)) continue;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    t.onWrite(e.getKey(), e.getValue(), after);
                }
            });
        }
    }

    /** Applies all writes or none, then tells the listeners of the documents written. */
    private synchronized void store(List<Write> writes) throws FirebaseFirestoreException {
        Date now = new Date();
        Map<String, Map<String, Object>> staged = new LinkedHashMap<>();
        for (Write w : writes) {
            Map<String, Object> current = staged.containsKey(w.path) ? staged.get(w.path) : docs.get(w.path);
            staged.put(w.path, w.apply(current == null ? null : copyMap(current), now));
        }
        for (Map.Entry<String, Map<String, Object>> e : staged.entrySet()) {
            if (e.getValue() == null) docs.remove(e.getKey());
            else docs.put(e.getKey(), e.getValue());
        }
        notifyListeners(staged.keySet());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> copyMap(Map<String, Object> m) {
        return (Map<String, Object>) Mapper.copy(m);
    }

    synchronized ListenerRegistration listen(DocumentReference ref, EventListener<DocumentSnapshot> listener) {
        final Registration reg = new Registration(ref, listener);
        List<Registration> list = listeners.get(ref.getPath());
        if (list == null) listeners.put(ref.getPath(), list = new CopyOnWriteArrayList<>());
        list.add(reg);
        reg.post();
        return reg;
    }

    private void notifyListeners(Collection<String> paths) {
        for (String path : paths) {
            List<Registration> list = listeners.get(path);
            if (list != null) for (Registration r : list) r.post();
        }
    }

    private final class Registration implements ListenerRegistration {
        final DocumentReference ref;
        final EventListener<DocumentSnapshot> listener;
        volatile boolean removed;
        boolean delivered;
        Map<String, Object> lastData;

        Registration(DocumentReference ref, EventListener<DocumentSnapshot> listener) {
            this.ref = ref;
            this.listener = listener;
        }

        /** Takes the snapshot now and delivers it on the main looper, unless the data is as last delivered. */
        void post() {
            final DocumentSnapshot snapshot = snapshot(ref);
            if (delivered && Objects.equals(snapshot.data(), lastData)) return;
            delivered = true;
            lastData = snapshot.data();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!removed) listener.onEvent(snapshot, null);
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (FirebaseFirestore.this) {
                List<Registration> list = listeners.get(ref.getPath());
                if (list != null) list.remove(this);
            }
        }
    }

    /** One write of a set, update or delete, applied to a document's current fields (null when missing). */
    static final class Write {
        static final int SET = 0, UPDATE = 1, DELETE = 2;
        final String path;
        final int kind;
        final Map<String, Object> data;
        final SetOptions options;

        Write(String path, int kind, Map<String, Object> data, SetOptions options) {
            if (path.split("/").length % 2 != 0)
                throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but " + path + " has an odd number");
            this.path = path;
            this.kind = kind;
            this.data = data;
            this.options = options;
        }

        static Write set(DocumentReference ref, Object data, SetOptions options) {
            Map<String, Object> fields = Mapper.toData(data);
            if (options != null && options.fields != null) {
                for (String f : options.fields) {
                    if (!fields.containsKey(f))
                        throw new IllegalArgumentException("Field '" + f + "' is specified in your field mask but missing from your input data.");
                }
            }
            return new Write(ref.getPath(), SET, fields, options);
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> apply(Map<String, Object> current, Date now) throws FirebaseFirestoreException {
            if (kind == DELETE) return null;
            Map<String, Object> in = (Map<String, Object>) Mapper.resolve(Mapper.copy(data), now);
            if (kind == UPDATE) {
                if (current == null)
                    throw new FirebaseFirestoreException("No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND);
                // Each key is put in at top level here, so "a.b" becomes a field of that exact
                // name, whereas Firestore's update reads the key as a path and sets b inside the
                // nested map a.
                current.putAll(in);
                return current;
            }
            if (options == null) return in;
            Map<String, Object> out = current == null ? new LinkedHashMap<String, Object>() : current;
            if (options.fields != null) {
                for (String f : options.fields) out.put(f, in.get(f));
            } else {
                merge(out, in);
            }
            return out;
        }

        @SuppressWarnings("unchecked")
        private static void merge(Map<String, Object> into, Map<String, Object> from) {
            for (Map.Entry<String, Object> e : from.entrySet()) {
                Object old = into.get(e.getKey());
                if (old instanceof Map && e.getValue() instanceof Map) merge((Map<String, Object>) old, (Map<String, Object>) e.getValue());
                else into.put(e.getKey(), e.getValue());
            }
        }
    }
}
