/*
 * Keeps a visible list of Alerta items for a RecyclerView alongside a backup list, so filterList
 * can rebuild the visible list from the backup on each call. Changes and removals go to both
 * lists, and addAlerta skips the visible list while a filter is active. The unread count comes
 * from the backup. Rows use one of two layouts chosen by isLido(), and an optional empty-state
 * view is shown or hidden whenever the item count is asked for or a filter runs.
 */
package adapters;

import adapters.viewholders.AlertsViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.cytanor.waydataapp.R;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import negocio.Alerta;

import utils.NotificationController;

public class AlertsAdapter extends RecyclerView.Adapter<AlertsViewHolder> {

    private List<Alerta> alertas;
    /**
     * Copy of every alert regardless of filter, used as the source for filterList and
     * getCountNaoLidos.
     */
    private List<Alerta> alertasBackup;
    private RecyclerView recyclerView;
    /**
     * Set true by filterList with a non-null filter and false with null; while true, new alerts go
     * only to the backup.
     */
    private boolean isFiltrado;
    private View txtSemAlertas;

    public NotificationController manager;

    private String collectionPath;

    /**
     * When false, this adapter never makes the empty-state view visible, though it still hides it
     * when items exist.
     */
    private boolean showText;

    public AlertsAdapter(RecyclerView recyclerView, View txtSemAlertas, Context context, String collectionPath, boolean showText) {
        this.alertas = new ArrayList<>();
        this.alertasBackup = new ArrayList<>();
        this.recyclerView = recyclerView;
        this.isFiltrado = false;
        this.txtSemAlertas = txtSemAlertas;
        this.manager = NotificationController.getInstancia(context);
        this.collectionPath = collectionPath;
        this.showText = showText;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    @Nonnull
    @Override
    public AlertsViewHolder onCreateViewHolder(@Nonnull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        // Type 0 comes from getItemViewType for items whose isLido() is false, and any other type
        // gets the lido layout.
        if (viewType == 0) {
            view = layoutInflater.inflate(R.layout.alerts_layout_nao_lido, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.alerts_layout_lido, parent, false);
        }

        return new AlertsViewHolder(view, this);
    }

    @Override
    public int getItemViewType(int position) {
        if (alertas.get(position).isLido()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@Nonnull AlertsViewHolder holder, int position) {
        holder.setItem(alertas.get(position));
    }

    @Override
    public int getItemCount() {
        // Runs on every count query, so the empty-state view tracks the list size with no extra
        // call.
        if (txtSemAlertas != null && alertas.size() > 0) {
            txtSemAlertas.setVisibility(View.GONE);
        } else if (txtSemAlertas != null && showText) {
            txtSemAlertas.setVisibility(View.VISIBLE);
        }
        return alertas != null ? alertas.size() : 0;
    }

    public void filterList(@Nullable String filtro) {
        //Cria uma nova lista
        alertas = copyArray(alertasBackup);
        //Filtra se a descricao ou o ativo de alguma posicao contem o que o user digitou
        if (filtro != null) {
            isFiltrado = true;
            for (int i = 0; i < alertas.size(); i++) {
                Alerta alerta = alertas.get(i);
                //Se nem a descricao nem o ativo contem o filtro, remove item da lista
                if (!alerta.getDescricao().toLowerCase().contains(filtro.toLowerCase())
                        && !alerta.getAtivo().toLowerCase().contains(filtro.toLowerCase())
                ) {
                    alertas.remove(i);
                    notifyItemRemoved(i);
                    // Steps back so the element that shifted into slot i after the removal is also
                    // checked.
                    i--;
                }
            }
        } else {
            isFiltrado = false;
        }

        if (txtSemAlertas != null && alertas.size() > 0) {
            txtSemAlertas.setVisibility(View.GONE);
        } else if (txtSemAlertas != null && showText) {
            txtSemAlertas.setVisibility(View.VISIBLE);
        }

        // Rebinds every row, because the list was reset from the backup and may hold items an
        // earlier filter had removed.
        notifyDataSetChanged();
    }

    public void addAlerta(Alerta alerta) {
        if (!isFiltrado) {
            // Newest alert goes to the top, and the view scrolls there so it is seen.
            this.alertas.add(0, alerta);
            notifyItemInserted(0);
            recyclerView.scrollToPosition(0);
        }
        // The backup always gets the alert, so clearing the filter later shows it.
        this.alertasBackup.add(0, alerta);
    }

    public int getCountNaoLidos() {
        int count = 0;
        for (Alerta a : alertasBackup) {
            if (!a.isLido()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Swaps in the new object at the same index in each list for the first match by docId, keeping
     * its position; only the visible list notifies the view.
     */
    public void alterarAlerta(Alerta a) {
        for (int i = 0; i <  alertas.size(); i++) {
            if (alertas.get(i).getDocId().equals(a.getDocId())) {
                alertas.remove(i);
                alertas.add(i,a);
                notifyItemChanged(i);
                break;
            }
        }

        for (int i = 0; i <  alertasBackup.size(); i++) {
            if (alertasBackup.get(i).getDocId().equals(a.getDocId())) {
                alertasBackup.remove(i);
                alertasBackup.add(i,a);
                break;
            }
        }
    }

    /**
     * An alert that a filter hid from the visible list is still dropped from the backup, because
     * each list is searched on its own.
     */
    public void removerAlerta(Alerta a) {
        for (int i = 0; i <  alertas.size(); i++) {
            if (alertas.get(i).getDocId().equals(a.getDocId())) {
                alertas.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }

        for (int i = 0; i <  alertasBackup.size(); i++) {
            if (alertasBackup.get(i).getDocId().equals(a.getDocId())) {
                alertasBackup.remove(i);
                break;
            }
        }
    }

    public void limparAlertas() {
        // The size is read before the list is replaced, so the range notice covers every row that
        // was shown.
        int removidos = this.alertas.size();
        this.alertas = new ArrayList<>();
        this.alertasBackup = new ArrayList<>();
        notifyItemRangeRemoved(0, removidos);
    }

    public void setAlertaComoLido(Alerta alerta) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Only unread alerts trigger a write, which sets DataLeitura on the document with the
        // alert's docId in collectionPath to the current time; the local lists are left unchanged
        // here.
        if (!alerta.isLido()) {
            db.collection(collectionPath)
                    .document(alerta.getDocId())
                    .update("DataLeitura", Timestamp.now());
        }
    }

    private List<Alerta> copyArray(List<Alerta> alertas) {
        return new ArrayList<>(alertas);
    }

}
