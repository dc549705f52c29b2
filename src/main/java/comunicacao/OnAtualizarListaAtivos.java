/*
 * Callback that receives the parsed asset list from buscarUltimaPosicaoAtivos, only when fetching
 * and parsing succeeded.
 */
package comunicacao;

import java.util.List;

import negocio.Ativo;

public interface OnAtualizarListaAtivos {
    public void onAtivosAtualizados(List<Ativo> listaAtivos);
}
