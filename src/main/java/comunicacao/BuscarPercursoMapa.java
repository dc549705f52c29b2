package comunicacao;

import android.content.Context;

import negocio.Percurso;

/**
 * Interface de callback.
 */
public interface BuscarPercursoMapa {
    /**
     * Função de callback executada após a requisição ser processada.
     * @param httpCodigo código de status da requisição.
     * @param percursoCompleto informações do relatório.
     * @param contexto conctexto da aplicação
     */
    void RetornoComunicacaoWayData(int httpCodigo, Percurso percursoCompleto, Context contexto);
}
