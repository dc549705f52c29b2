/*
 * Holds a company code, an establishment code and a name, set directly or read from JSON.
 */
package negocio;

import org.json.JSONException;
import org.json.JSONObject;

public class Empresa {
    int codigoEmpresa;
    int codigoEstabelecimento;
    String nome;

    /**
     * Keys are read in the order CodigoEstabelecimento, CodigoEmpresa, Nome. A missing key prints
     * the error and leaves that field and the ones after it at 0 or null, so a missing
     * CodigoEmpresa still keeps the establishment code.
     */
    public Empresa(JSONObject empresaJs) {
        try {
            this.setCodigoEstabelecimento(empresaJs.getInt("CodigoEstabelecimento"));
            this.setCodigoEmpresa(empresaJs.getInt("CodigoEmpresa"));
            this.setNome(empresaJs.getString("Nome"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Empresa(int codigoEmpresa, int codigoEstabelecimento, String nome) {
        this.setNome(nome);
        this.setCodigoEmpresa(codigoEmpresa);
        this.setCodigoEstabelecimento(codigoEstabelecimento);
    }

    public void setCodigoEmpresa(int codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    public void setCodigoEstabelecimento(int codigoEstabelecimento) {
        this.codigoEstabelecimento = codigoEstabelecimento;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public int getCodigoEstabelecimento() {
        return codigoEstabelecimento;
    }

    public String getNome() {
        return nome;
    }
}
