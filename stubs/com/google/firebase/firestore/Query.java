// Stand-in for Firebase Firestore's Query over the in-memory store: equality and range filters, orderBy, limit.
// As in Firestore, a document lacking a filtered or ordered field, or holding another type there, is left out.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> filters; // {field, op, value}
    private final List<Object[]> orders;  // {field, Direction}
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<Object[]>(), new ArrayList<Object[]>(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> filters, List<Object[]> orders, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, "<", value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, ">", value);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> o = new ArrayList<>(orders);
        o.add(new Object[]{field, direction});
        return new Query(firestore, collectionPath, filters, o, limit);
    }

    public Query limit(long limit) {
        // A limit of zero gives an empty result here and a negative one means no limit.
        // Firestore's limit throws for any value that is not positive.
        return new Query(firestore, collectionPath, filters, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.call(new Callable<QuerySnapshot>() {
            @Override
            public QuerySnapshot call() {
                return new QuerySnapshot(run());
            }
        });
    }

    private Query where(String field, String op, Object value) {
        List<Object[]> f = new ArrayList<>(filters);
        f.add(new Object[]{field, op, Mapper.serialize(value)});
        return new Query(firestore, collectionPath, f, orders, limit);
    }

    private List<DocumentSnapshot> run() {
        List<DocumentSnapshot> out = new ArrayList<>();
        for (DocumentSnapshot d : firestore.collectionDocs(collectionPath)) {
            if (matches(d)) out.add(d);
        }
        // An inequality filter orders by its field when no orderBy is given; ties go by document id.
        final List<Object[]> order = new ArrayList<>(orders);
        for (Object[] f : filters) if (order.isEmpty() && !"==".equals(f[1])) order.add(new Object[]{f[0], Direction.ASCENDING});
        final boolean idDescending = !order.isEmpty() && order.get(order.size() - 1)[1] == Direction.DESCENDING;
        Collections.sort(out, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                for (Object[] o : order) {
                    int c = Mapper.compare(a.get((String) o[0]), b.get((String) o[0]));
                    if (c != 0) return o[1] == Direction.DESCENDING ? -c : c;
                }
                int c = a.id().compareTo(b.id());
                return idDescending ? -c : c;
            }
        });
        return limit >= 0 && out.size() > limit ? new ArrayList<>(out.subList(0, (int) limit)) : out;
    }

    private boolean matches(DocumentSnapshot d) {
        for (Object[] o : orders) if (!d.has((String) o[0])) return false;
        for (Object[] f : filters) {
            Object v = d.get((String) f[0]);
            if (!d.has((String) f[0]) || Mapper.typeRank(v) != Mapper.typeRank(f[2])) return false;
            int c = Mapper.compare(v, f[2]);
            String op = (String) f[1];
            boolean ok = op.equals("==") ? c == 0 : op.equals("<") ? c < 0 : c > 0;
            if (!ok) return false;
        }
        return true;
    }
}
