// Stand-in for Firebase Firestore's SetOptions: merge() or mergeFields(...) for DocumentReference/Transaction/WriteBatch.set.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.List;

public final class SetOptions {
    final boolean merge;
    final List<String> fields; // null unless mergeFields

    private SetOptions(boolean merge, List<String> fields) {
        this.merge = merge;
        this.fields = fields;
    }

    public static SetOptions merge() {
        return new SetOptions(true, null);
    }

    public static SetOptions mergeFields(String... fields) {
        return new SetOptions(true, Arrays.asList(fields));
    }
}
