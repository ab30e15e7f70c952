// Stand-in for Cloud Firestore: a path to a field, or to the document id.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.List;

public final class FieldPath {
    private static final FieldPath DOCUMENT_ID = new FieldPath(null);

    /** Field names from the top of the document; null for the document id. */
    final List<String> segments;

    private FieldPath(List<String> segments) {
        this.segments = segments;
    }

    public static FieldPath documentId() {
        return DOCUMENT_ID;
    }

    static FieldPath fromDotted(String path) {
        return new FieldPath(Arrays.asList(path.split("\\.")));
    }
}
