package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for a Firestore document snapshot (see FirebaseFirestore): a copy of the document as it
 * was read; no data when it does not exist.
 */
public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    @SuppressWarnings("unchecked")
    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = (Map<String, Object>) FirebaseFirestore.keep(data);
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
