// Stand-in for com.google.firebase.firestore.FirebaseFirestore (Firebase, not served by the registry here): an
// in-memory database. Written from the app's callers.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/** The database: collections by path. Tests reset it by nulling the static field "instancia". */
public class FirebaseFirestore {
    private static FirebaseFirestore instancia;
    private final Map<String, CollectionReference> colecoes = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instancia == null) instancia = new FirebaseFirestore();
        return instancia;
    }

    /** The collection at this slash-separated path, created empty on first use. */
    public synchronized CollectionReference collection(String path) {
        CollectionReference c = colecoes.get(path);
        if (c == null) colecoes.put(path, c = new CollectionReference());
        return c;
    }
}
