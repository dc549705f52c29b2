package fragments;

import activities.MainActivity;

import adapters.AlertsAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytanor.waydataapp.R;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import db.UsuarioDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import interfaces.OnFetchAlertasListerner;

import negocio.Alerta;
import negocio.Usuario;

/**
 * Alerts screen: follows the session's Firestore alert collection (the administrative codes while
 * set) and lists it through AlertsAdapter, newest first, with a text filter.
 */
public class AlertasFragment extends Fragment implements OnFetchAlertasListerner, SearchView.OnQueryTextListener {

    private AlertsAdapter adapter;
    private ListenerRegistration registro;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alertas, container, false);
        Usuario usuario = UsuarioDB.getInstancia(getContext()).buscarUsuario();
        boolean adm = MainActivity.codEstabAdm != null && MainActivity.codUsuarioAdm != null;
        String caminho = "Estabelecimentos/" + (adm ? MainActivity.codEstabAdm : usuario.getEmpresa().getCodigoEstabelecimento())
                + "/Usuarios/" + (adm ? MainActivity.codUsuarioAdm : usuario.getCodigo()) + "/Alertas";

        RecyclerView rvAlertas = view.findViewById(R.id.rv_alertas);
        rvAlertas.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AlertsAdapter(rvAlertas, view.findViewById(R.id.tv_sem_alertas), getContext(), caminho, true);
        rvAlertas.setAdapter(adapter);
        ((SearchView) view.findViewById(R.id.sv_buscar_alertas)).setOnQueryTextListener(this);

        registro = FirebaseFirestore.getInstance().collection(caminho).addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {
                if (value == null) {
                    return;
                }
                // Oldest first: addAlerta inserts at the top, so the newest alert ends up first.
                final Map<DocumentChange, Alerta> alertas = new LinkedHashMap<>();
                for (DocumentChange mudanca : value.getDocumentChanges()) {
                    alertas.put(mudanca, new Alerta(mudanca.getDocument()));
                }
                List<DocumentChange> mudancas = new ArrayList<>(alertas.keySet());
                Collections.sort(mudancas, new Comparator<DocumentChange>() {
                    @Override
                    public int compare(DocumentChange a, DocumentChange b) {
                        return Long.compare(alertas.get(a).getDataAlertaInMillis(), alertas.get(b).getDataAlertaInMillis());
                    }
                });
                for (DocumentChange mudanca : mudancas) {
                    Alerta alerta = alertas.get(mudanca);
                    switch (mudanca.getType()) {
                        case ADDED:
                            onAlertaAdd(alerta);
                            break;
                        case MODIFIED:
                            onAlertaModified(alerta);
                            break;
                        case REMOVED:
                            onAlertaDeleted(alerta);
                            break;
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        registro.remove();
    }

    @Override
    public void onAlertaAdd(Alerta alerta) {
        adapter.addAlerta(alerta);
    }

    @Override
    public void onAlertaDeleted(Alerta alerta) {
        adapter.removerAlerta(alerta);
    }

    @Override
    public void onAlertaModified(Alerta alerta) {
        adapter.alterarAlerta(alerta);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty text shows every alert.
        adapter.filterList(newText.isEmpty() ? null : newText);
        return false;
    }
}
