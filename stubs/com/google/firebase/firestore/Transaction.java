package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Firestore transaction (see FirebaseFirestore): reads the store as it is, keeps
 * the writes until the transaction function returns.
 */
public class Transaction {
    private final List<DocumentReference> references = new ArrayList<>();
    private final List<Map<String, Object>> writes = new ArrayList<>();

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    Transaction() {
    }

    /**
     * Unlike Firestore, which fails a read made after a write, this stub reads the live store at
     * any point.
     */
    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return documentRef.snapshot();
    }

    public Transaction update(DocumentReference documentRef, String field, Object value) {
        references.add(documentRef);
        writes.add(Collections.singletonMap(field, value));
        return this;
    }

    void commit() throws FirebaseFirestoreException {
        for (int i = 0; i < writes.size(); i++) {
            references.get(i).write(writes.get(i));
        }
    }
}
