// Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot (Firebase, not served by the registry here).
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/** A document's id and fields as they were at the change. */
public class QueryDocumentSnapshot {
    private final String id;
    private final Map<String, Object> dados;

    QueryDocumentSnapshot(String id, Map<String, Object> dados) {
        this.id = id;
        this.dados = new HashMap<>(dados);
    }

    public String getId() {
        return id;
    }

    public Object get(String campo) {
        return dados.get(campo);
    }
}
