// Stand-in for Cloud Firestore: one document of a collection (read, write, listen).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    private DocumentSnapshot snapshot() {
        return new DocumentSnapshot(id, firestore.read(collection, id));
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, this::snapshot);
    }

    /**
     * The write finishes in memory at once and never fails, unlike the real client, whose task
     * completes when the server acknowledges the write.
     */
    public Task<Void> set(Object data) {
        return firestore.write(collection, id, data, false);
    }

    /** SetOptions.merge(): top-level fields of data replace the stored ones, the others are kept. */
    public Task<Void> set(Object data, SetOptions options) {
        return firestore.write(collection, id, data, true);
    }

    public ListenerRegistration addSnapshotListener(EventListener<? super DocumentSnapshot> listener) {
        DocumentSnapshot[] last = {null};
        return firestore.watch(() -> {
            DocumentSnapshot now = snapshot();
            // Snapshots here carry no metadata, so a snapshot equal to the last one is dropped,
            // and the listener is never given an error.
            if (now.equals(last[0])) return null;
            last[0] = now;
            return () -> listener.onEvent(now, null);
        });
    }
}
