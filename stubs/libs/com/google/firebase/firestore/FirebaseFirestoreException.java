// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (Firebase, not served by the registry
// here). The in-memory database never raises it.
package com.google.firebase.firestore;

/** A database error. */
public class FirebaseFirestoreException extends Exception {
}
