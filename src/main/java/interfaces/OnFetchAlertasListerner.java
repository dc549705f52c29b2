/*
 * Callback contract for reacting to an alert being added, deleted or modified.
 */
package interfaces;

import negocio.Alerta;

public interface OnFetchAlertasListerner {

    void onAlertaAdd(Alerta alerta);

    void onAlertaDeleted(Alerta alerta);

    void onAlertaModified(Alerta alerta);
}
