package negocio;

import android.widget.ImageView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.cytanor.waydataapp.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Every field must stay serializable. Date, String and HashMap qualify.
 */
public class Alerta implements Serializable {

    private String descricao;
    private String ativo;
    private Date dataAlerta;
    private int tipo;
    private int codigo;
    private Date dataLeitura;
    private String docId;
    private HashMap<String, String> info;

    // region Construtores

    public Alerta(String descricao, String ativo, Date dataAlerta, int tipo, Date dataLeitura) {
        // Local construction leaves docId and info null and codigo 0.
        this.descricao = descricao;
        this.ativo = ativo;
        this.dataAlerta = dataAlerta;
        this.tipo = tipo;
        this.dataLeitura = dataLeitura;
    }

    /**
     * Built from a Firestore alert document. DataAlerta must be a Timestamp and TipoAlerta a
     * numeric string, or construction throws.
     */
    public Alerta(QueryDocumentSnapshot document) {
        this.descricao = (String) document.get("DescricaoAlerta");
        this.ativo = (String) document.get("Ativo");
        // Converts Timestamp seconds to millis. Nanoseconds are dropped, so 1.7 s becomes 1000 ms.
        this.dataAlerta = new Date(((Timestamp) document.get("DataAlerta")).getSeconds() * 1000);
        // An absent or empty DataLeitura means unread. isLido depends on this null.
        if (document.get("DataLeitura") != null && !document.get("DataLeitura").toString().isEmpty()) {
            this.dataLeitura = new Date(((Timestamp) document.get("DataLeitura")).getSeconds() * 1000);
        } else {
            this.dataLeitura = null;
        }

        this.tipo = Integer.parseInt((String) document.get("TipoAlerta"));
        this.docId = document.getId();
        // Unchecked cast: the Info values are taken to be strings.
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

    /**
     * Day and month only; getHorario gives the time of the same date.
     */
    public String getDataAlerta() {
        return new SimpleDateFormat("dd/MM").format(dataAlerta);
    }

    public long getDataAlertaInMillis() {
        return dataAlerta.getTime();
    }

    /**
     * Returns 0 for unread alerts.
     */
    public long getDataLeituraInMillis() {
        long milliseconds = 0;
        if (dataLeitura != null)
            milliseconds = dataLeitura.getTime();
        return milliseconds;
    }

    public String getHorario() {
        return new SimpleDateFormat("HH:mm").format(dataAlerta);
    }

    public HashMap<String, String> getInfo() {
        return info;
    }

    public int getTipo() {
        return tipo;
    }

    /**
     * Stays 0 unless setCodigo was called.
     */
    public int getCodigo() {
        return codigo;
    }

    public boolean isLido() {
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

        // Unread alerts get filled icons and read ones the hollow variant. Both switches must map
        // the same type codes.
        if (!alerta.isLido()) {
            // Codes sharing a case share an icon. Unlisted codes get the generic warning icon.
            switch (alerta.getTipo()) {
                case 49:
                case 51:
                    imgAlerta.setImageResource(R.drawable.ic_comsensor_filled);
                    break;
                case 53:
                    imgAlerta.setImageResource(R.drawable.ic_semsensor_filled);
                    break;
                case 56:
                    imgAlerta.setImageResource(R.drawable.ic_comgps_filled);
                    break;
                case 57:
                    imgAlerta.setImageResource(R.drawable.ic_semgps_filled);
                    break;
                case 58:
                case 59:
                    imgAlerta.setImageResource(R.drawable.ic_cerca_filled);
                    break;
                case 61:
                    imgAlerta.setImageResource(R.drawable.ic_velocidade_filled);
                    break;
                case 63:
                    imgAlerta.setImageResource(R.drawable.ic_semcom_filled);
                    break;
                case 67:
                case 68:
                    imgAlerta.setImageResource(R.drawable.ic_media_filled);
                    break;
                case 69:
                    imgAlerta.setImageResource(R.drawable.ic_io_filled);
                    break;
                case 71:
                case 72:
                    imgAlerta.setImageResource(R.drawable.ic_manutencao_filled);
                    break;
                case 75:
                case 76:
                case 77:
                case 78:
                    imgAlerta.setImageResource(R.drawable.ic_humidade_filled);
                    break;
                case 79:
                case 80:
                    imgAlerta.setImageResource(R.drawable.ic_entrega_filled);
                    break;
                case 81:
                case 82:
                    imgAlerta.setImageResource(R.drawable.ic_parada_filled);
                    break;
                default:
                    imgAlerta.setImageResource(R.drawable.ic_warning_black_24px);
                    break;
            }
        } else {
            switch (alerta.getTipo()) {
                case 49:
                case 51:
                    imgAlerta.setImageResource(R.drawable.ic_comsensor_hollow);
                    break;
                case 53:
                    imgAlerta.setImageResource(R.drawable.ic_semsensor_hollow);
                    break;
                case 56:
                    imgAlerta.setImageResource(R.drawable.ic_comgps_hollow);
                    break;
                case 57:
                    imgAlerta.setImageResource(R.drawable.ic_semgps_hollow);
                    break;
                case 58:
                case 59:
                    imgAlerta.setImageResource(R.drawable.ic_cerca_hollow);
                    break;
                case 61:
                    imgAlerta.setImageResource(R.drawable.ic_velocidade_hollow);
                    break;
                case 63:
                    imgAlerta.setImageResource(R.drawable.ic_semcom_hollow);
                    break;
                case 67:
                case 68:
                    imgAlerta.setImageResource(R.drawable.ic_media_hollow);
                    break;
                case 69:
                    imgAlerta.setImageResource(R.drawable.ic_io_hollow);
                    break;
                case 71:
                case 72:
                    imgAlerta.setImageResource(R.drawable.ic_manutencao_hollow);
                    break;
                case 75:
                case 76:
                case 77:
                case 78:
                    imgAlerta.setImageResource(R.drawable.ic_humidade_hollow);
                    break;
                case 79:
                case 80:
                    imgAlerta.setImageResource(R.drawable.ic_entrega_hollow);
                    break;
                case 81:
                case 82:
                    imgAlerta.setImageResource(R.drawable.ic_parada_hollow);
                    break;
                default:
                    imgAlerta.setImageResource(R.drawable.ic_warning_hollow_24px);
                    break;
            }
        }
    }
}
