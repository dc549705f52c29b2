// Stand-in for com.google.firebase.firestore.QuerySnapshot (Firebase, not served by the registry here).
package com.google.firebase.firestore;

import java.util.List;

/** What changed in a collection since the listener's last snapshot. */
public class QuerySnapshot {
    private final List<DocumentChange> mudancas;

    QuerySnapshot(List<DocumentChange> mudancas) {
        this.mudancas = mudancas;
    }

    public List<DocumentChange> getDocumentChanges() {
        return mudancas;
    }
}
