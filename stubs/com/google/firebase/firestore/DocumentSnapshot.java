// Stand-in for Cloud Firestore: the contents of one document at one moment.
package com.google.firebase.firestore;

import java.util.Map;
import java.util.Objects;

public class DocumentSnapshot {
    static final Object MISSING = new Object();

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : FirebaseFirestore.toData(data);
    }

    public <T> T toObject(Class<T> valueType) {
        // Mapping goes through Gson by Java field name, so Firestore annotations such as
        // @PropertyName or @DocumentId are ignored, unlike the real mapper.
        return data == null ? null : FirebaseFirestore.GSON.fromJson(FirebaseFirestore.GSON.toJsonTree(data), valueType);
    }

    /** The value at path, or MISSING. */
    Object value(FieldPath path) {
        if (path.segments == null) return id;
        Object current = data;
        for (String name : path.segments) {
            if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(name)) return MISSING;
            current = ((Map<?, ?>) current).get(name);
        }
        return current;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentSnapshot && id.equals(((DocumentSnapshot) o).id)
                && Objects.equals(data, ((DocumentSnapshot) o).data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, data);
    }
}
