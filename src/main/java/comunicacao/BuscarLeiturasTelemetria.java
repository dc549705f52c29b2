/*
 * Callback receiving the HTTP status, the parsed telemetry readings and the requested period
 * bounds.
 */
package comunicacao;

import java.util.Date;
import java.util.List;

import negocio.LeituraTelemetria;

/**
 * Interface de callback.
 */
public interface BuscarLeiturasTelemetria {
    void RetornoComunicacaoWayData(int httpCodigo, List<LeituraTelemetria> listaTelemetria, Date dataInicial, Date dataFinal);
}
