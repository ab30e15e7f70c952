// Stand-in for Cloud Firestore: an immutable query over one collection (filters, order, limit).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collection;
    private final List<Predicate<DocumentSnapshot>> filters;
    private final List<Object[]> orders;
    private final long limit;

    Query(FirebaseFirestore firestore, String collection, List<Predicate<DocumentSnapshot>> filters,
          List<Object[]> orders, long limit) {
        this.firestore = firestore;
        this.collection = collection;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    private Query with(Predicate<DocumentSnapshot> filter, Object[] order, long newLimit) {
        List<Predicate<DocumentSnapshot>> f = new ArrayList<>(filters);
        List<Object[]> o = new ArrayList<>(orders);
        if (filter != null) f.add(filter);
        if (order != null) o.add(order);
        return new Query(firestore, collection, f, o, newLimit);
    }

    private Query where(FieldPath path, Object value, IntPredicate test) {
        Object wanted = FirebaseFirestore.normalize(value);
        return with(d -> {
            Object v = d.value(path);
            return v != DocumentSnapshot.MISSING && FirebaseFirestore.sameType(v, wanted)
                    && test.test(FirebaseFirestore.compare(v, wanted));
        }, null, limit);
    }

    public Query whereEqualTo(String field, Object value) {
        return whereEqualTo(FieldPath.fromDotted(field), value);
    }

    public Query whereEqualTo(FieldPath field, Object value) {
        return where(field, value, c -> c == 0);
    }

    public Query whereGreaterThan(String field, Object value) {
        return whereGreaterThan(FieldPath.fromDotted(field), value);
    }

    public Query whereGreaterThan(FieldPath field, Object value) {
        return where(field, value, c -> c > 0);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return whereGreaterThanOrEqualTo(FieldPath.fromDotted(field), value);
    }

    public Query whereGreaterThanOrEqualTo(FieldPath field, Object value) {
        return where(field, value, c -> c >= 0);
    }

    public Query whereLessThan(String field, Object value) {
        return whereLessThan(FieldPath.fromDotted(field), value);
    }

    public Query whereLessThan(FieldPath field, Object value) {
        return where(field, value, c -> c < 0);
    }

    public Query whereNotIn(String field, List<?> values) {
        return whereNotIn(FieldPath.fromDotted(field), values);
    }

    public Query whereNotIn(FieldPath field, List<?> values) {
        // No check is made on the list here, while the real client rejects an empty not-in list or
        // one longer than its limit.
        List<?> excluded = (List<?>) FirebaseFirestore.normalize(values);
        return with(d -> {
            Object v = d.value(field);
            return v != DocumentSnapshot.MISSING && v != null
                    && excluded.stream().noneMatch(x -> FirebaseFirestore.compare(v, x) == 0);
        }, null, limit);
    }

    public Query orderBy(String field) {
        return orderBy(FieldPath.fromDotted(field), Direction.ASCENDING);
    }

    public Query orderBy(FieldPath field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        return orderBy(FieldPath.fromDotted(field), direction);
    }

    public Query orderBy(FieldPath field, Direction direction) {
        return with(d -> d.value(field) != DocumentSnapshot.MISSING, new Object[]{field, direction}, limit);
    }

    /**
     * A limit of zero or less means no limit here (see run), while the real client rejects a limit
     * that is not positive.
     */
    public Query limit(long limit) {
        return with(null, null, limit);
    }

    /** Matching documents in query order. */
    List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (QueryDocumentSnapshot d : firestore.readAll(collection)) {
            if (filters.stream().allMatch(f -> f.test(d))) result.add(d);
        }
        Comparator<DocumentSnapshot> order = (a, b) -> 0;
        Direction last = Direction.ASCENDING;
        for (Object[] o : orders) {
            FieldPath field = (FieldPath) o[0];
            last = (Direction) o[1];
            int sign = last == Direction.DESCENDING ? -1 : 1;
            order = order.thenComparing((a, b) -> sign * FirebaseFirestore.compare(a.value(field), b.value(field)));
        }
        int idSign = last == Direction.DESCENDING ? -1 : 1;
        result.sort(order.thenComparing((a, b) -> idSign * a.getId().compareTo(b.getId())));
        return limit > 0 && result.size() > limit ? new ArrayList<>(result.subList(0, (int) limit)) : result;
    }

    public Task<QuerySnapshot> get() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            List<QueryDocumentSnapshot> docs = run();
            return new QuerySnapshot(docs, changes(null, docs));
        });
    }

    public ListenerRegistration addSnapshotListener(EventListener<? super QuerySnapshot> listener) {
        List<List<QueryDocumentSnapshot>> last = new ArrayList<>();
        last.add(null);
        return firestore.watch(() -> {
            List<QueryDocumentSnapshot> before = last.get(0);
            List<QueryDocumentSnapshot> now = run();
            if (now.equals(before)) return null;
            last.set(0, now);
            QuerySnapshot snapshot = new QuerySnapshot(now, changes(before, now));
            return () -> listener.onEvent(snapshot, null);
        });
    }

    /**
     * These changes carry no old or new index, unlike the real DocumentChange, which reports both.
     */
    private static List<DocumentChange> changes(List<QueryDocumentSnapshot> before, List<QueryDocumentSnapshot> now) {
        Map<String, QueryDocumentSnapshot> old = new LinkedHashMap<>();
        if (before != null) before.forEach(d -> old.put(d.getId(), d));
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot d : now) {
            QueryDocumentSnapshot o = old.remove(d.getId());
            if (o == null) changes.add(new DocumentChange(d, DocumentChange.Type.ADDED));
            else if (!o.equals(d)) changes.add(new DocumentChange(d, DocumentChange.Type.MODIFIED));
        }
        old.values().forEach(d -> changes.add(new DocumentChange(d, DocumentChange.Type.REMOVED)));
        return changes;
    }
}
