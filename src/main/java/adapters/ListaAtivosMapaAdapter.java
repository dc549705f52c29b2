/*
 * Shows a list of Ativo as rows for the map home screen, giving each holder the context and the
 * MapsHomeFragment. atualizarLista swaps in a whole new list and refreshes every row.
 * atualizarLocationAtivo changes, in place, the last GPS point of the assets with a given code,
 * without notifying the view itself.
 */
package adapters;

import adapters.viewholders.AtivoMapaViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.cytanor.waydataapp.R;

import fragments.MapsHomeFragment;

import java.util.ArrayList;
import java.util.List;

import negocio.Ativo;
import negocio.PontoGPS;

public class ListaAtivosMapaAdapter extends RecyclerView.Adapter<AtivoMapaViewHolder>  {

    private List<Ativo> ativos;
    private MapsHomeFragment mapsHomeFragment;
    private Context context;

    public ListaAtivosMapaAdapter(Context context, MapsHomeFragment mapsHomeFragment) {
        // Starts empty, so getItemCount is 0 until atualizarLista is called.
        this.ativos = new ArrayList<>();
        this.mapsHomeFragment = mapsHomeFragment;
        this.context = context;
    }

    public void atualizarLista(List<Ativo> ativos) {
        // The given list is used as is, so later location updates change objects the caller also
        // holds.
        this.ativos = ativos;
        notifyDataSetChanged();
    }

    public void atualizarLocationAtivo(int codAtivo, LatLng location) {
        // Every asset with a matching code is updated, not only the first, and nothing changes
        // when none matches.
        for (Ativo ativo : ativos) {
            if (ativo.getCodigo() == codAtivo) {
                // The existing PontoGPS is changed and then set back, so any other holder of that
                // object sees the new coordinates.
                PontoGPS ultima = ativo.getUltimaCoordenada();
                ultima.setLatitude(location.latitude);
                ultima.setLongitude(location.longitude);
                ativo.setUltimaCoordenada(ultima);
            }
        }
    }

    @NonNull
    @Override
    public AtivoMapaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_item_lista_home, parent, false);
        return new AtivoMapaViewHolder(context, view, mapsHomeFragment);
    }

    @Override
    public void onBindViewHolder(@NonNull AtivoMapaViewHolder holder, int position) {
        holder.setItem(ativos.get(position));
    }

    @Override
    public int getItemCount() {
        return ativos.size();
    }
}
