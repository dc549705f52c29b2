package comunicacao;

/**
 * Interface de callback.
 */
public interface BuscarEndereco {
    /**
     * Metodo chamado ao finalizar a tarefa execucao.
     * @param endereco valor resultante da tarefa.
     */
    void RetornoEndereco(String endereco);
}
