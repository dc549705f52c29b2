package negocio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asset type: a code and the name of its drawable (e.g. "ic_caminhao"), looked up with
 * getIdentifier.
 */
public class TipoAtivo {
    private int codigo;
    private String imagem;

    /**
     * Failures are only printed; a missing Imagem leaves it null.
     */
    public TipoAtivo(JSONObject tipoJson) {
        try {
            codigo = tipoJson.getInt("Codigo");
            imagem = tipoJson.getString("Imagem");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public TipoAtivo(int codigo, String imagem) {
        this.codigo = codigo;
        this.imagem = imagem;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getImagem() {
        return imagem;
    }
}
