/*
 * Shows each entry of a string-to-string map as one RecyclerView row. The constructor snapshots
 * the map's keys into a list, which fixes the row order and count, and each bind looks the value
 * up by its key and hands the pair to the holder as an Info.
 */
package adapters;

import adapters.viewholders.AlertDetailsViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytanor.waydataapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import negocio.Info;

public class AlertDetailsAdapter extends RecyclerView.Adapter<AlertDetailsViewHolder> {

    private HashMap<String, String> info;

    /**
     * Snapshot of the keys taken once in the constructor, so keys added to the map later get no
     * row.
     */
    private List<String> keys;

    public AlertDetailsAdapter(HashMap<String, String> info) {
        this.info = info;
        keys = new ArrayList<>();
        keys.addAll(this.info.keySet());
    }

    @NonNull
    @Override
    public AlertDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.alerts_details_layout, parent, false);
        return new AlertDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlertDetailsViewHolder holder, int position) {
        // The position indexes the key list, and the value is read from the map on each bind.
        holder.setItem(new Info(keys.get(position), info.get(keys.get(position))));
    }

    @Override
    public int getItemCount() {
        return keys == null  ? 0 : keys.size();
    }
}
