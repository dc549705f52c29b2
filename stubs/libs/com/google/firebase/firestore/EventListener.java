// Stand-in for com.google.firebase.firestore.EventListener (Firebase, not served by the registry here).
package com.google.firebase.firestore;

/** Receives snapshots; error is always null here. */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
