package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for a document found by a Firestore query (see FirebaseFirestore).
 */
public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
