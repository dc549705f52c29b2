// Stand-in for com.google.firebase.firestore.DocumentChange (Firebase, not served by the registry here).
package com.google.firebase.firestore;

/** One document added, modified or removed. */
public class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type tipo;
    private final QueryDocumentSnapshot documento;

    DocumentChange(Type tipo, QueryDocumentSnapshot documento) {
        this.tipo = tipo;
        this.documento = documento;
    }

    public Type getType() {
        return tipo;
    }

    public QueryDocumentSnapshot getDocument() {
        return documento;
    }
}
