// Stand-in for Cloud Firestore: an in-memory document database per FirebaseApp, with snapshot listeners.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

/**
 * All data lives in memory for the life of this instance; there is no server, sync or offline
 * persistence as in the real client.
 */
public class FirebaseFirestore {
    /** POJO <-> stored map conversion: Dates as epoch millis, nulls kept. */
    static final Gson GSON = new GsonBuilder().serializeNulls().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) out.nullValue();
            else out.value(value.getTime());
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return new Date(in.nextLong());
        }
    }).create();

    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Runnable> watchers = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return FirebaseApp.getInstance().get(FirebaseFirestore.class);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized Map<String, Object> read(String collection, String id) {
        TreeMap<String, Map<String, Object>> docs = collections.get(collection);
        return docs == null ? null : docs.get(id);
    }

    synchronized List<QueryDocumentSnapshot> readAll(String collection) {
        List<QueryDocumentSnapshot> all = new ArrayList<>();
        TreeMap<String, Map<String, Object>> docs = collections.get(collection);
        if (docs != null) docs.forEach((id, data) -> all.add(new QueryDocumentSnapshot(id, data)));
        return all;
    }

    synchronized Task<Void> write(String collection, String id, Object value, boolean merge) {
        Map<String, Object> data = toData(value);
        TreeMap<String, Map<String, Object>> docs = collections.computeIfAbsent(collection, c -> new TreeMap<>());
        Map<String, Object> old = docs.get(id);
        if (merge && old != null) {
            Map<String, Object> merged = new LinkedHashMap<>(old);
            merged.putAll(data);
            data = merged;
        }
        docs.put(id, data);
        for (Runnable w : new ArrayList<>(watchers)) w.run();
        // The returned task never fails and does not wait on any server acknowledgement, unlike
        // the real client.
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> null);
    }

    /** Registers a check run now and after every write; a non-null event it returns is posted to the main looper. */
    synchronized ListenerRegistration watch(Supplier<Runnable> check) {
        AtomicBoolean active = new AtomicBoolean(true);
        Runnable watcher = () -> {
            Runnable event = check.get();
            if (event != null) TaskExecutors.MAIN_THREAD.execute(() -> {
                if (active.get()) event.run();
            });
        };
        watchers.add(watcher);
        watcher.run();
        return () -> {
            active.set(false);
            synchronized (this) {
                watchers.remove(watcher);
            }
        };
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> toData(Object value) {
        Object data = normalize(value);
        if (!(data instanceof Map)) throw new IllegalArgumentException("Invalid document data: " + value);
        return (Map<String, Object>) data;
    }

    /** Stored form of a value: maps, lists, String, Boolean, Long (integral numbers), Double, null. */
    static Object normalize(Object value) {
        return plain(GSON.toJsonTree(value));
    }

    private static Object plain(JsonElement e) {
        if (e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(x -> map.put(x.getKey(), plain(x.getValue())));
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> list.add(plain(x)));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        Number n = p.getAsNumber();
        if (n instanceof Double || n instanceof Float) return n.doubleValue();
        try {
            return Long.parseLong(n.toString());
        } catch (NumberFormatException x) {
            return n.doubleValue();
        }
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        if (v instanceof List) return 4;
        return 5;
    }

    static boolean sameType(Object a, Object b) {
        return rank(a) == rank(b);
    }

    /** Firestore value order: null, booleans, numbers (by value), strings, arrays, maps. */
    static int compare(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        switch (ra) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((String) a).compareTo((String) b);
            case 4:
                List<?> la = (List<?>) a;
                List<?> lb = (List<?>) b;
                for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                    int c = compare(la.get(i), lb.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(la.size(), lb.size());
            default:
                return a.equals(b) ? 0 : a.toString().compareTo(b.toString());
        }
    }
}
