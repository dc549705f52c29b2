package adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytanor.waydataapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import negocio.LeituraTelemetria;

/**
 * Report row: date and time, temperature and humidity of one reading.
 */
public class LeituraTelemetriaViewHolder extends RecyclerView.ViewHolder {

    private TextView tvDataHora, tvTemperatura, tvUmidade;

    public LeituraTelemetriaViewHolder(View itemView) {
        super(itemView);
        tvDataHora = itemView.findViewById(R.id.tv_data_hora);
        tvTemperatura = itemView.findViewById(R.id.tv_temperatura);
        tvUmidade = itemView.findViewById(R.id.tv_umidade);
    }

    public void setLeituraTelemetria(LeituraTelemetria leitura) {
        // A date of 0 or less is shown as " - ".
        tvDataHora.setText(leitura.getData() > 0 ? new SimpleDateFormat("dd/MM/yy HH:mm").format(new Date(leitura.getData())) : " - ");
        tvTemperatura.setText(leitura.getTemperatura() + "ºC");
        tvUmidade.setText(leitura.getUmidade() + "%");
    }
}
