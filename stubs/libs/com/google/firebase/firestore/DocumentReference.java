// Stand-in for com.google.firebase.firestore.DocumentReference (Firebase, not served by the registry here).
// Written from the app's callers.
package com.google.firebase.firestore;

import java.util.Map;

/** One document of a collection. Changes reach the collection's listeners on the main thread. */
public class DocumentReference {
    private final CollectionReference colecao;
    private final String id;

    DocumentReference(CollectionReference colecao, String id) {
        this.colecao = colecao;
        this.id = id;
    }

    /** Writes the whole document (the backend's side: server stand-in and tests). */
    public void set(Map<String, Object> dados) {
        colecao.gravar(id, dados, null, null);
    }

    /** Changes one field of an existing document. */
    public void update(String campo, Object valor) {
        colecao.gravar(id, null, campo, valor);
    }

    /** Removes the document (the backend's side), giving REMOVED to the listeners. */
    public void delete() {
        colecao.gravar(id, null, null, null);
    }
}
