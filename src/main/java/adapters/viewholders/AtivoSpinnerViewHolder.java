package adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import com.cytanor.waydataapp.R;

import negocio.Ativo;

/**
 * Row of the asset spinner (layout_item_spinner): the asset's name.
 */
public class AtivoSpinnerViewHolder {

    private TextView tvNome;

    public AtivoSpinnerViewHolder(View view) {
        tvNome = view.findViewById(R.id.tv_item_spinner);
    }

    public void setAtivo(Ativo ativo) {
        tvNome.setText(ativo.getNome());
    }
}
