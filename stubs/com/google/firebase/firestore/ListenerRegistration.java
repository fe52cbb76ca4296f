package com.google.firebase.firestore;

/**
 * Stand-in for a Firestore snapshot listener's registration (see FirebaseFirestore).
 */
public interface ListenerRegistration {
    void remove();
}
