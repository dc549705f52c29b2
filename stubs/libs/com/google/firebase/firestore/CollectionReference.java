// Stand-in for com.google.firebase.firestore.CollectionReference (Firebase, not served by the registry here).
// Written from the app's callers.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A collection's documents (in insertion order) and its snapshot listeners. */
public class CollectionReference {
    private final Map<String, Map<String, Object>> documentos = new LinkedHashMap<>();
    private final List<EventListener<QuerySnapshot>> ouvintes = new ArrayList<>();

    public DocumentReference document(String id) {
        return new DocumentReference(this, id);
    }

    /** The listener first gets ADDED for every existing document, then each later change. */
    public synchronized ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        ouvintes.add(listener);
        List<DocumentChange> mudancas = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : documentos.entrySet())
            mudancas.add(new DocumentChange(DocumentChange.Type.ADDED,
                    new QueryDocumentSnapshot(e.getKey(), e.getValue())));
        entregar(listener, mudancas);
        return () -> {
            synchronized (CollectionReference.this) {
                ouvintes.remove(listener);
            }
        };
    }

    /** Writes (dados != null: set; null: delete) or merges one field, then tells the listeners. */
    synchronized void gravar(String id, Map<String, Object> dados, String campo, Object valor) {
        Map<String, Object> atual = documentos.get(id);
        DocumentChange.Type tipo;
        if (campo != null) {
            if (atual == null) return; // update of a missing document fails, changing nothing
            atual.put(campo, copiar(valor));
            tipo = DocumentChange.Type.MODIFIED;
        } else if (dados == null) {
            if (documentos.remove(id) == null) return;
            tipo = DocumentChange.Type.REMOVED;
        } else {
            atual = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : dados.entrySet()) atual.put(e.getKey(), copiar(e.getValue()));
            tipo = documentos.put(id, atual) == null ? DocumentChange.Type.ADDED : DocumentChange.Type.MODIFIED;
        }
        QueryDocumentSnapshot doc = new QueryDocumentSnapshot(id, atual);
        for (EventListener<QuerySnapshot> l : ouvintes)
            entregar(l, Collections.singletonList(new DocumentChange(tipo, doc)));
    }

    private void entregar(final EventListener<QuerySnapshot> listener, final List<DocumentChange> mudancas) {
        final QuerySnapshot snapshot = new QuerySnapshot(mudancas);
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean ativo;
            synchronized (CollectionReference.this) {
                ativo = ouvintes.contains(listener);
            }
            if (ativo) listener.onEvent(snapshot, null);
        });
    }

    /** Nested maps come back as HashMap, as Firestore returns them. */
    @SuppressWarnings("unchecked")
    private static Object copiar(Object valor) {
        if (!(valor instanceof Map)) return valor;
        Map<String, Object> copia = new HashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) valor).entrySet())
            copia.put(e.getKey(), copiar(e.getValue()));
        return copia;
    }
}
