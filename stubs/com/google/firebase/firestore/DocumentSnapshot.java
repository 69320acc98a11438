// Stand-in for Firebase Firestore's DocumentSnapshot: a copy of one document's fields (or none) at read time.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    String id() {
        return reference.getId();
    }

    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata(false);
    }

    public Object get(String field) {
        // A dotted name such as "a.b" is looked up here as one key, whereas Firestore's get reads
        // it as a path into the nested map "a".
        return data == null ? null : Mapper.copy(data.get(field));
    }

    Map<String, Object> data() {
        return data;
    }

    boolean has(String field) {
        return data != null && data.containsKey(field);
    }

    public Double getDouble(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.doubleValue();
    }

    public Long getLong(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.longValue();
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Mapper.toObject(data, valueType);
    }
}
