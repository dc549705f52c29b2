package negocio;

/**
 * One key-value entry of an alert's details.
 */
public class Info {
    private String chave;
    private String valor;

    public Info(String chave, String valor) {
        this.chave = chave;
        this.valor = valor;
    }

    public String getChave() {
        return chave;
    }

    public String getValor() {
        return valor;
    }
}
