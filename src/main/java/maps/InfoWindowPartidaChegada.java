/*
 * Builds a map info window that shows the marker's title unchanged in the date-and-time field,
 * plus an address fetched in the background. getInfoWindow returns null, so the map uses
 * getInfoContents. It starts a lookup only while the placeholder text is still in place.
 * RetornoEndereco then stores the address and reopens the window on the last marker, so the window
 * is redrawn with the address.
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

public class InfoWindowPartidaChegada implements GoogleMap.InfoWindowAdapter, BuscarEndereco {

    private Context contexto;
    private Marker marker;
    private TextView tvEndereco;
    private String endereco = "Buscando...";

    public InfoWindowPartidaChegada(Context context) {
        this.contexto = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (this.endereco.equals("Buscando..."))
            new BuscarEnderecoTask(this.contexto, this, marker.getPosition()).execute();

        this.marker = marker;

        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Obtendo layout
        View view = ((Activity) this.contexto).getLayoutInflater().inflate(R.layout.layout_info_window_partida_chegada, null);

        TextView tvDataHora = view.findViewById(R.id.tv_data_hora);
        tvEndereco = view.findViewById(R.id.tv_endereco);

        // Alimentando objetos
        tvDataHora.setText(marker.getTitle());
        tvEndereco.setText(endereco);

        // Retornando
        return view;
    }

    @Override
    public void RetornoEndereco(String endereco) {
        this.endereco = endereco;
        marker.showInfoWindow();
    }
}
