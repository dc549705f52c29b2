package adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import com.cytanor.waydataapp.R;

/**
 * Row of the interval spinner (layout_item_spinner): the interval text.
 */
public class IntervaloSpinnerViewHolder {

    private TextView tvIntervalo;

    public IntervaloSpinnerViewHolder(View view) {
        tvIntervalo = view.findViewById(R.id.tv_item_spinner);
    }

    public void setIntervalo(String intervalo) {
        tvIntervalo.setText(intervalo);
    }
}
