package negocio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User of an establishment (its Empresa) with its access rights. The password never comes in the
 * JSON: it is the one used to log in.
 */
public class Usuario {
    private int codigo;
    private Empresa empresa;
    private String nome;
    private String email;
    private String senha;
    private boolean ehAdm;
    private boolean possuiAcessoGrafico;
    private boolean possuiAcessoLogistica;
    private boolean possuiAcessoRelatorio;

    /**
     * A missing key throws, so a bad element fails the whole answer.
     */
    public Usuario(JSONObject usuarioJson, String senha) throws JSONException {
        this(usuarioJson.getInt("Codigo"), new Empresa(usuarioJson.getJSONObject("Empresa")),
                usuarioJson.getString("Nome"), usuarioJson.getString("Email"), senha,
                usuarioJson.getBoolean("FlagAdministrador"), usuarioJson.getBoolean("FlagAcessoGrafico"),
                usuarioJson.getBoolean("FlagAcessoLogistica"), usuarioJson.getBoolean("FlagAcessoRelatorio"));
    }

    public Usuario(int codigo, Empresa empresa, String nome, String email, String senha, boolean ehAdm,
                   boolean possuiAcessoGrafico, boolean possuiAcessoLogistica, boolean possuiAcessoRelatorio) {
        this.codigo = codigo;
        this.empresa = empresa;
        this.nome = nome;
        this.email = email;
        this.senha = senha;
        this.ehAdm = ehAdm;
        this.possuiAcessoGrafico = possuiAcessoGrafico;
        this.possuiAcessoLogistica = possuiAcessoLogistica;
        this.possuiAcessoRelatorio = possuiAcessoRelatorio;
    }

    public int getCodigo() {
        return codigo;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public String getNome() {
        return nome;
    }

    public String getEmail() {
        return email;
    }

    public String getSenha() {
        return senha;
    }

    public boolean ehAdm() {
        return ehAdm;
    }

    public boolean possuiAcessoGrafico() {
        return possuiAcessoGrafico;
    }

    public boolean possuiAcessoLogistica() {
        return possuiAcessoLogistica;
    }

    public boolean possuiAcessoRelatorio() {
        return possuiAcessoRelatorio;
    }
}
