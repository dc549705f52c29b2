/*
 * Builds a map info window from a marker title that packs a date/time text, a whole number of
 * minutes and a client text, separated by underscores, plus an address fetched in the background.
 * getInfoWindow returns null, so the map uses getInfoContents. It also starts a lookup while no
 * address has been received yet. RetornoEndereco stores the address and reopens the window on the
 * last marker so that it is redrawn.
 */
package maps;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.cytanor.waydataapp.R;

import comunicacao.BuscarEndereco;
import comunicacao.BuscarEnderecoTask;

public class InfoWindowParada implements GoogleMap.InfoWindowAdapter, BuscarEndereco {

    private Context contexto;
    private Marker marker;
    private TextView tvEndereco;
    private String endereco = "Buscando...";

    public InfoWindowParada(Context context) {
        this.contexto = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Once an address has been stored, the text no longer equals the placeholder, and later
        // opens reuse it without a lookup; each open before the first answer starts another task.
        if (this.endereco.equals("Buscando..."))
            new BuscarEnderecoTask(this.contexto, this, marker.getPosition()).execute();

        this.marker = marker;

        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Obtendo layout
        View view = ((Activity) this.contexto).getLayoutInflater().inflate(R.layout.layout_info_window_parada, null);

        TextView tvDataHora = view.findViewById(R.id.tv_data_hora);
        TextView tvTempoParado = view.findViewById(R.id.tv_tempo_parado);
        TextView tvCliente = view.findViewById(R.id.tv_cliente);
        tvEndereco = view.findViewById(R.id.tv_endereco);

        // Separando title para obter informações
        String[] split = marker.getTitle().split("_");
        // The title must hold at least three underscore-separated parts with an integer second
        // part, or this throws.
        int minutos = Integer.parseInt(split[1]);

        // Alimentando objetos
        tvDataHora.setText(split[0]);
        tvTempoParado.setText(getDuracaoParada(minutos));
        tvCliente.setText(split[2]);
        tvEndereco.setText(endereco);

        // Retornando
        return view;
    }

    /**
     * Splits minutes into whole days, hours and minutes. For example, 1530 min is 1 day (1440),
     * 1 hour (60) and 30 minutes. Parts below 1 are omitted, so 0 gives an empty string.
     */
    private String getDuracaoParada(int minutos) {
        String duracao = "";

        // Hours and minutes keep only what is past the whole days and hours.
        double minutosFormatados = minutos % 60;
        // Each part is computed in int arithmetic and only then widened, so all three are whole
        // numbers: 2900 minutes gives 2 days, 0 hours and 20 minutes, shown as "2 dias 20
        // minutos". A negative input leaves every part below 1 and returns an empty string.
        double horasFormatadas = (minutos % 1440) / 60;
        double diasFormatados = minutos / 1440;

        if (diasFormatados >= 1) {
            // Day and hour parts end with a space so the next part can be appended, which leaves a
            // trailing space when minutes are zero.
            duracao = (diasFormatados == 1) ? (int) diasFormatados + " dia " : (int) diasFormatados + " dias ";
        }

        if (horasFormatadas >= 1) {
            duracao += (horasFormatadas == 1) ? (int) horasFormatadas + " hora " : (int) horasFormatadas + " horas ";
        }

        if (minutosFormatados >= 1) {
            duracao += (minutosFormatados == 1) ? (int) minutosFormatados + " minuto" : (int) minutosFormatados + " minutos";
        }

        return duracao;
    }

    @Override
    public void RetornoEndereco(String endereco) {
        this.endereco = endereco;
        marker.showInfoWindow();
    }
}
