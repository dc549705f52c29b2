/*
 * Callback that receives an HTTP status and a list of alerts.
 */
package comunicacao;

import java.util.List;

import negocio.Alerta;

public interface BuscarAlertas {
    void RetornoAlertas(int codigoHttp, List<Alerta> listaAlertas);
}
