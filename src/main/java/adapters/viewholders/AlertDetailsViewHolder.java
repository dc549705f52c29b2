package adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytanor.waydataapp.R;

import negocio.Info;

/**
 * One key-value row of an alert's details.
 */
public class AlertDetailsViewHolder extends RecyclerView.ViewHolder {

    private TextView tvChave, tvValor;

    public AlertDetailsViewHolder(View itemView) {
        super(itemView);
        tvChave = itemView.findViewById(R.id.tv_chave);
        tvValor = itemView.findViewById(R.id.tv_valor);
    }

    public void setItem(Info info) {
        tvChave.setText(info.getChave());
        tvValor.setText(info.getValor());
    }
}
