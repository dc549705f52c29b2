package adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.cytanor.waydataapp.R;

import fragments.MapsHomeFragment;

import negocio.Ativo;

/**
 * Row of the map's asset list: type icon and name. A tap centres the map on the asset's last
 * position.
 */
public class AtivoMapaViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private ImageView ivTipoAtivo;
    private TextView tvNomeAtivo;
    private Ativo ativo;

    public AtivoMapaViewHolder(Context context, View itemView, final MapsHomeFragment mapsHomeFragment) {
        super(itemView);
        this.context = context;
        ivTipoAtivo = itemView.findViewById(R.id.iv_tipo_ativo);
        tvNomeAtivo = itemView.findViewById(R.id.tv_nome_ativo);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a position moved by a marker drag is used.
                mapsHomeFragment.focarCameraMapa(new LatLng(ativo.getUltimaCoordenada().getLatitude(),
                        ativo.getUltimaCoordenada().getLongitude()), ativo.getCodigo());
            }
        });
    }

    public void setItem(Ativo ativo) {
        this.ativo = ativo;
        tvNomeAtivo.setText(ativo.getNome());
        // The type's drawable by name, as the map markers do; an unknown name clears the icon.
        ivTipoAtivo.setImageResource(context.getResources().getIdentifier(ativo.getTipoAtivo().getImagem(), "drawable", context.getPackageName()));
    }
}
