/*
 * Builds the map info window for a marker tied to an Ativo, filling it from the locally stored
 * Ativo and from a street address fetched in the background. getInfoWindow returns null, so the
 * map asks getInfoContents for the body. getInfoWindow also starts an address lookup whenever the
 * marker differs from the previous one. When the lookup answers, RetornoEndereco stores the text
 * and reopens the window on the remembered marker, which makes the map call both methods again and
 * redraw with the address.
 */
package maps;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.cytanor.waydataapp.R;

import comunicacao.BuscarEndereco;
import comunicacao.BuscarEnderecoTask;

import db.AtivoDB;

import java.text.SimpleDateFormat;
import java.util.Date;

import negocio.Ativo;

import utils.EnumeradoresUtils;

public class InfoWindowAtivo implements GoogleMap.InfoWindowAdapter, BuscarEndereco {

    private Context contexto;
    private OnMarkerClickListener onMarkerClickListener;
    private Marker marker;
    /**
     * Placeholder shown until RetornoEndereco supplies the address; it is reset whenever a
     * different marker is opened.
     */
    private String endereco = "Buscando...";
    private TextView tvEndereco;

    public InfoWindowAtivo(Context context, OnMarkerClickListener onMarkerClickListener) {
        this.contexto = context;
        this.onMarkerClickListener = onMarkerClickListener;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Markers are compared by id, so reopening the same marker, including the redraw triggered
        // by RetornoEndereco, keeps the fetched address and starts no new lookup.
        if (this.marker != null) {
            if (!this.marker.getId().equals(marker.getId())) {
                this.endereco = "Buscando...";
                buscarEndereco(marker);
            }
        } else {
            buscarEndereco(marker);
        }
        // Remembered so RetornoEndereco can reopen this marker once its address arrives.
        this.marker = marker;
        return null;
    }

    private void buscarEndereco(Marker marker) {
        new BuscarEnderecoTask(this.contexto, this, marker.getPosition()).execute();
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Obtendo layout
        View view = ((Activity) this.contexto).getLayoutInflater().inflate(R.layout.layout_info_window_ativo, null);

        // The listener is told on every build, so the redraw after an address arrives notifies it
        // a second time for the same marker.
        onMarkerClickListener.onMarkerClick(marker);

        TextView tvDataUltimaComunicacao = view.findViewById(R.id.tv_data_ultima_comunicacao);
        TextView tvNomeAtivo = view.findViewById(R.id.tv_nome_ativo);
        LinearLayout layoutTemperatura = view.findViewById(R.id.layout_temperatura);
        TextView tvTemperatura = view.findViewById(R.id.tv_temperatura);
        LinearLayout layoutLocalizacao = view.findViewById(R.id.layout_localizacao);
        TextView tvDataUltimaLocalizacao = view.findViewById(R.id.tv_data_ultima_localizacao);
        tvEndereco = view.findViewById(R.id.tv_endereco);

        // Titles have the form name_code: the name is everything before the last underscore and
        // may itself contain underscores, and the code selects the Ativo in AtivoDB. A null title
        // returns null, which leaves the map to its default contents.
        if (marker.getTitle() != null) {
            // Separando title para obter nome e codigo do ativo
            String[] split = marker.getTitle().split("_");
            // The part after the last "_" must parse as an int. A title without "_" throws here.
            String nomeAtivo = marker.getTitle().substring(0, marker.getTitle().lastIndexOf("_"));

            // Obtendo Ativo
            Ativo ativo = AtivoDB.getInstancia(this.contexto).buscarAtivo(Integer.parseInt(split[split.length - 1]));

            // Alimentando objetos

            tvNomeAtivo.setText(nomeAtivo);

            // A timestamp of zero or less means nothing was recorded and shows as a dash.
            if (ativo.getDataUltimaComunicacao() > 0) {
                tvDataUltimaComunicacao.setText(
                        new SimpleDateFormat(
                                "dd/MM/yy HH:mm"
                        ).format(new Date(ativo.getDataUltimaComunicacao())));
            } else
                tvDataUltimaComunicacao.setText(" - ");

            tvEndereco.setText(endereco);

            // The temperature row is made visible only for reading types that include temperature;
            // for other types its visibility stays as the layout defines it.
            if (ativo.getTipoLeitura() == EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA_TEMPERATURA ||
                    ativo.getTipoLeitura() == EnumeradoresUtils.TIPO_LEITURA_ATIVO.TEMPERATURA) {
                layoutTemperatura.setVisibility(View.VISIBLE);
                if (ativo.getUltimaLeitura().getData() > 0)
                    tvTemperatura.setText(Double.toString(ativo.getUltimaLeitura().getTemperatura()) + "ºC às " + new SimpleDateFormat("dd/MM/yy HH:mm").format(new Date(ativo.getUltimaLeitura().getData())));
                else {
                    tvTemperatura.setText(" - ");
                }
            }

            // Same rule for the location row, which applies to the logistics reading types.
            if (ativo.getTipoLeitura() == EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA_TEMPERATURA ||
                    ativo.getTipoLeitura() == EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA) {
                layoutLocalizacao.setVisibility(View.VISIBLE);
                if (ativo.getUltimaCoordenada().getData() > 0)
                    tvDataUltimaLocalizacao.setText(new SimpleDateFormat("dd/MM/yy HH:mm").format(new Date(ativo.getUltimaCoordenada().getData())));
                else {
                    tvDataUltimaLocalizacao.setText(" - ");
                }
            }

            return view;
        } else {
            return null;
        }
    }

    /**
     * showInfoWindow makes the map rebuild the contents, which is how the new address reaches the
     * screen.
     */
    @Override
    public void RetornoEndereco(String endereco) {
        this.endereco = endereco;
        marker.showInfoWindow();
    }
}
