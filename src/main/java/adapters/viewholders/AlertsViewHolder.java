package adapters.viewholders;

import activities.DetalheAlertaActivity;

import adapters.AlertsAdapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytanor.waydataapp.R;

import negocio.Alerta;

/**
 * Alert row: icon by type and read state, description, asset, date and time. A tap marks the
 * alert read and opens its details.
 */
public class AlertsViewHolder extends RecyclerView.ViewHolder {

    private ImageView imgAlerta;
    private TextView tvDescricao, tvAtivo, tvData, tvHora;
    private Alerta alerta;

    public AlertsViewHolder(View itemView, final AlertsAdapter adapter) {
        super(itemView);
        imgAlerta = itemView.findViewById(R.id.img_alerta);
        tvDescricao = itemView.findViewById(R.id.tv_descricao);
        tvAtivo = itemView.findViewById(R.id.tv_ativo);
        tvData = itemView.findViewById(R.id.tv_data);
        tvHora = itemView.findViewById(R.id.tv_hora);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setAlertaComoLido(alerta);
                Intent intent = new Intent(v.getContext(), DetalheAlertaActivity.class);
                intent.putExtra("alerta", alerta);
                v.getContext().startActivity(intent);
            }
        });
    }

    public void setItem(Alerta alerta) {
        this.alerta = alerta;
        Alerta.setImgAlerta(alerta, imgAlerta);
        tvDescricao.setText(alerta.getDescricao());
        tvAtivo.setText(alerta.getAtivo());
        tvData.setText(alerta.getDataAlerta());
        tvHora.setText(alerta.getHorario());
    }
}
