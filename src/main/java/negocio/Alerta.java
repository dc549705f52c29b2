/*
 * Holds one alert, built either from explicit values or from a Firestore document, and picks the
 * icon that represents it. An alert counts as read when it has a reading date. That flag drives
 * both isLido and the choice between the filled and hollow icon sets in setImgAlerta. Dates are
 * kept as Date objects and formatted on demand into day/month and hour:minute strings. The numeric
 * code is set by neither construction path and has to be assigned with setCodigo.
 */
package negocio;

import android.widget.ImageView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.cytanor.waydataapp.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import utils.TipoAlerta;

public class Alerta implements Serializable {

    private String descricao;
    private String ativo;
    private Date dataAlerta;
    /**
     * Compared against the TipoAlerta constants in setImgAlerta; values matching none of them get
     * the warning icon.
     */
    private int tipo;
    /**
     * Stays 0 unless setCodigo is called.
     */
    private int codigo;
    /**
     * Null means unread; see isLido and getDataLeituraInMillis.
     */
    private Date dataLeitura;
    private String docId;
    private HashMap<String, String> info;

    // region Construtores

    public Alerta(String descricao, String ativo, Date dataAlerta, int tipo, Date dataLeitura) {
        // This path leaves docId and info null.
        this.descricao = descricao;
        this.ativo = ativo;
        this.dataAlerta = dataAlerta;
        this.tipo = tipo;
        this.dataLeitura = dataLeitura;
    }

    /**
     * Fields are read by name; the casts and the parse throw on unexpected types instead of
     * leaving defaults.
     */
    public Alerta(QueryDocumentSnapshot document) {
        this.descricao = (String) document.get("DescricaoAlerta");
        this.ativo = (String) document.get("Ativo");
        // DataAlerta must be present and a Timestamp; only whole seconds are kept, so 12.7 s
        // becomes 12000 ms.
        this.dataAlerta = new Date(((Timestamp) document.get("DataAlerta")).getSeconds() * 1000);
        // A missing or empty DataLeitura leaves the alert unread; any other value is cast to
        // Timestamp.
        if (document.get("DataLeitura") != null && !document.get("DataLeitura").toString().isEmpty()) {
            this.dataLeitura = new Date(((Timestamp) document.get("DataLeitura")).getSeconds() * 1000);
        } else {
            this.dataLeitura = null;
        }

        // TipoAlerta is stored as text and parsed here, so a missing or non-numeric value throws
        // NumberFormatException.
        this.tipo = Integer.parseInt((String) document.get("TipoAlerta"));
        this.docId = document.getId();
        // Unchecked cast of the Info map; it is null when the document has no Info field.
        this.info = (HashMap<String, String>) document.get("Info");
    }

    // endregion

    // region GETs

    public String getDescricao() {
        return descricao;
    }

    public String getAtivo() {
        return ativo;
    }

    public String getDataAlerta() {
        // Day and month only, with no year, in the device's default time zone.
        return new SimpleDateFormat("dd/MM").format(dataAlerta);
    }

    public long getDataAlertaInMillis() {
        return dataAlerta.getTime();
    }

    public long getDataLeituraInMillis() {
        // Unread alerts return 0, so callers cannot tell an unread alert from one read at the
        // epoch.
        long milliseconds = 0;
        if (dataLeitura != null)
            milliseconds = dataLeitura.getTime();
        return milliseconds;
    }

    public String getHorario() {
        // Hour and minute of the alert date on a 24-hour clock.
        return new SimpleDateFormat("HH:mm").format(dataAlerta);
    }

    public HashMap<String, String> getInfo() {
        return info;
    }

    public int getTipo() {
        return tipo;
    }

    public int getCodigo() {
        return codigo;
    }

    public boolean isLido() {
        // Read state is derived solely from the reading date.
        return dataLeitura != null;
    }

    public String getDocId() {
        return docId;
    }

    // endregion

    // region SETs

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    // endregion

    public static void setImgAlerta(Alerta alerta, ImageView imgAlerta) {

        // Unread alerts get filled icons and read ones hollow icons. Both switches map the same
        // types to the same icon family, so a new type needs a case in both or it falls to the
        // warning icon.
        if (!alerta.isLido()) {
            switch (alerta.getTipo()) {
                // Paired types, such as exceeded and normalized, share one icon; case labels must
                // be distinct compile-time constants, so TipoAlerta values cannot repeat.
                case TipoAlerta.TEMPERATURA_MAXIMA_EXCEDIDA:
                case TipoAlerta.TEMPERATURA_MAXIMA_NORMALIZADA:
                    imgAlerta.setImageResource(R.drawable.ic_comsensor_filled);
                    break;
                case TipoAlerta.SENSOR_SEM_COMUNICACAO:
                    imgAlerta.setImageResource(R.drawable.ic_semsensor_filled);
                    break;
                case TipoAlerta.GPS_COM_SINAL:
                    imgAlerta.setImageResource(R.drawable.ic_comgps_filled);
                    break;
                case TipoAlerta.GPS_SEM_SINAL:
                    imgAlerta.setImageResource(R.drawable.ic_semgps_filled);
                    break;
                case TipoAlerta.VEICULO_FORA_DA_CERCA_DIGITAL:
                case TipoAlerta.VEICULO_DENTRO_DA_CERCA_DIGITAL:
                    imgAlerta.setImageResource(R.drawable.ic_cerca_filled);
                    break;
                case TipoAlerta.VELOCIDADE_MAXIMA_EXCEDIDA:
                    imgAlerta.setImageResource(R.drawable.ic_velocidade_filled);
                    break;
                case TipoAlerta.EQUIPAMENTO_SEM_COMUNICACAO:
                    imgAlerta.setImageResource(R.drawable.ic_semcom_filled);
                    break;
                case TipoAlerta.MEDIA_HARMONICA_FORA_DO_PADRAO:
                case TipoAlerta.MEDIA_HARMONICA_NORMALIZADA:
                    imgAlerta.setImageResource(R.drawable.ic_media_filled);
                    break;
                case TipoAlerta.MODULO_INICIADO:
                    imgAlerta.setImageResource(R.drawable.ic_io_filled);
                    break;
                case TipoAlerta.MANUTENCAO_PREVENTIVA:
                case TipoAlerta.MANUTENCAO_PREVENTIVA_EFETIVADA:
                    imgAlerta.setImageResource(R.drawable.ic_manutencao_filled);
                    break;
                case TipoAlerta.UMIDADE_MAXIMA_EXCEDIDA:
                case TipoAlerta.UMIDADE_MAXIMA_NORMALIZADA:
                case TipoAlerta.UMIDADE_MINIMA_EXCEDIDA:
                case TipoAlerta.UMIDADE_MINIMA_NORMALIZADA:
                    imgAlerta.setImageResource(R.drawable.ic_humidade_filled);
                    break;
                case TipoAlerta.ENTREGA_NAO_REALIZADA:
                case TipoAlerta.ENTREGA_NORMALIZADA:
                    imgAlerta.setImageResource(R.drawable.ic_entrega_filled);
                    break;
                case TipoAlerta.TEMPO_PARADA_EXCEDIDO:
                case TipoAlerta.TEMPO_PARADA_NORMALIZADO:
                    imgAlerta.setImageResource(R.drawable.ic_parada_filled);
                    break;
                // Any type not listed, including unknown codes read from a document, shows the
                // warning icon.
                default:
                    imgAlerta.setImageResource(R.drawable.ic_warning_black_24px);
                    break;
            }
        } else {
            switch (alerta.getTipo()) {
                case TipoAlerta.TEMPERATURA_MAXIMA_EXCEDIDA:
                case TipoAlerta.TEMPERATURA_MAXIMA_NORMALIZADA:
                    imgAlerta.setImageResource(R.drawable.ic_comsensor_hollow);
                    break;
                case TipoAlerta.SENSOR_SEM_COMUNICACAO:
                    imgAlerta.setImageResource(R.drawable.ic_semsensor_hollow);
                    break;
                case TipoAlerta.GPS_COM_SINAL:
                    imgAlerta.setImageResource(R.drawable.ic_comgps_hollow);
                    break;
                case TipoAlerta.GPS_SEM_SINAL:
                    imgAlerta.setImageResource(R.drawable.ic_semgps_hollow);
                    break;
                case TipoAlerta.VEICULO_FORA_DA_CERCA_DIGITAL:
                case TipoAlerta.VEICULO_DENTRO_DA_CERCA_DIGITAL:
                    imgAlerta.setImageResource(R.drawable.ic_cerca_hollow);
                    break;
                case TipoAlerta.VELOCIDADE_MAXIMA_EXCEDIDA:
                    imgAlerta.setImageResource(R.drawable.ic_velocidade_hollow);
                    break;
                case TipoAlerta.EQUIPAMENTO_SEM_COMUNICACAO:
                    imgAlerta.setImageResource(R.drawable.ic_semcom_hollow);
                    break;
                case TipoAlerta.MEDIA_HARMONICA_FORA_DO_PADRAO:
                case TipoAlerta.MEDIA_HARMONICA_NORMALIZADA:
                    imgAlerta.setImageResource(R.drawable.ic_media_hollow);
                    break;
                case TipoAlerta.MODULO_INICIADO:
                    imgAlerta.setImageResource(R.drawable.ic_io_hollow);
                    break;
                case TipoAlerta.MANUTENCAO_PREVENTIVA:
                case TipoAlerta.MANUTENCAO_PREVENTIVA_EFETIVADA:
                    imgAlerta.setImageResource(R.drawable.ic_manutencao_hollow);
                    break;
                case TipoAlerta.UMIDADE_MAXIMA_EXCEDIDA:
                case TipoAlerta.UMIDADE_MAXIMA_NORMALIZADA:
                case TipoAlerta.UMIDADE_MINIMA_EXCEDIDA:
                case TipoAlerta.UMIDADE_MINIMA_NORMALIZADA:
                    imgAlerta.setImageResource(R.drawable.ic_humidade_hollow);
                    break;
                case TipoAlerta.ENTREGA_NAO_REALIZADA:
                case TipoAlerta.ENTREGA_NORMALIZADA:
                    imgAlerta.setImageResource(R.drawable.ic_entrega_hollow);
                    break;
                case TipoAlerta.TEMPO_PARADA_EXCEDIDO:
                case TipoAlerta.TEMPO_PARADA_NORMALIZADO:
                    imgAlerta.setImageResource(R.drawable.ic_parada_hollow);
                    break;
                // Hollow counterpart of the warning icon for read alerts of unknown type.
                default:
                    imgAlerta.setImageResource(R.drawable.ic_warning_hollow_24px);
                    break;
            }
        }
    }
}
