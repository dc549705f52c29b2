// Stand-in for com.google.firebase.firestore.ListenerRegistration (Firebase, not served by the registry here).
package com.google.firebase.firestore;

/** Stops a snapshot listener: no event is delivered to it after remove(). */
public interface ListenerRegistration {
    void remove();
}
