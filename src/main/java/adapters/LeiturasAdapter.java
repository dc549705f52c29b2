/*
 * Lists LeituraTelemetria records in a RecyclerView with two alternating row layouts.
 * getItemViewType returns 0 for even positions and 1 for odd ones, and onCreateViewHolder picks
 * the par or impar layout from that type, so the rows stripe.
 */
package adapters;

import adapters.viewholders.LeituraTelemetriaViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytanor.waydataapp.R;

import java.util.List;

import negocio.LeituraTelemetria;

public class LeiturasAdapter extends RecyclerView.Adapter<LeituraTelemetriaViewHolder> {

    List<LeituraTelemetria> leituras;

    public LeiturasAdapter(List<LeituraTelemetria> leituras) {
        // The caller's list is held directly, so changes to it show only once the adapter is
        // notified.
        this.leituras = leituras;
    }

    @NonNull
    @Override
    public LeituraTelemetriaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == 0) {
             view = layoutInflater.inflate(R.layout.item_relatorio_telemetria_par, parent, false);
        } else {
             view = layoutInflater.inflate(R.layout.item_relatorio_telemetria_impar, parent, false);
        }
        return new LeituraTelemetriaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LeituraTelemetriaViewHolder holder, int position) {
        holder.setLeituraTelemetria(leituras.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // For example, positions 0, 2 and 4 get type 0 and the par layout, while 1 and 3 get type
        // 1 and the impar layout.
        return position % 2 == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return leituras.size();
    }
}
