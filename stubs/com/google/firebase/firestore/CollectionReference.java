package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.Random;

/**
 * Stand-in for a Firestore collection (see FirebaseFirestore).
 */
public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random random = new Random();

    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection);
    }

    /**
     * Uses the path as a bare id, unchecked; Firestore rejects null or empty paths and resolves
     * slashes to nested documents.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collection, documentPath);
    }

    /** Stores the data under a new generated id of 20 characters, as Firestore does. */
    @SuppressWarnings("unchecked")
    public Task<DocumentReference> add(Map<String, Object> data) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        DocumentReference reference = document(id.toString());
        firestore.documents(collection).put(reference.getId(), (Map<String, Object>) FirebaseFirestore.keep(data));
        return firestore.later(() -> reference);
    }
}
