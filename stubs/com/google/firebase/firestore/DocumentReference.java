package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Firestore document reference (see FirebaseFirestore).
 */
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

    DocumentSnapshot snapshot() {
        return new DocumentSnapshot(id, firestore.documents(collection).get(id));
    }

    /** A missing document gives a snapshot that does not exist. */
    public Task<DocumentSnapshot> get() {
        return firestore.later(this::snapshot);
    }

    public Task<Void> update(String field, Object value) {
        return update(Collections.singletonMap(field, value));
    }

    /** Fails, as Firestore does, when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        return firestore.later(() -> {
            write(data);
            return null;
        });
    }

    /** Applies an update at once and tells the snapshot listeners. */
    void write(Map<String, Object> data) throws FirebaseFirestoreException {
        Map<String, Object> document = firestore.documents(collection).get(id);
        if (document == null) {
            throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + collection + "/" + id);
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            document.put(entry.getKey(), FirebaseFirestore.keep(entry.getValue()));
        }
        for (Runnable watcher : firestore.watchers(collection + "/" + id).toArray(new Runnable[0])) {
            watcher.run();
        }
    }

    /** The listener gets the document at once, then after each change to it, until removed. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        List<Runnable> watchers = firestore.watchers(collection + "/" + id);
        Runnable watcher = new Runnable() {
            @Override
            public void run() {
                DocumentSnapshot snapshot = snapshot();
                firestore.post(() -> {
                    if (watchers.contains(this)) {
                        listener.onEvent(snapshot, null);
                    }
                });
            }
        };
        watchers.add(watcher);
        watcher.run();
        return () -> watchers.remove(watcher);
    }
}
