/*
 * Exercises AlertaDB's local alert store on the Robolectric application: saving, counting unread
 * rows, finding an alert's code by description, asset, date and type, marking one read and
 * deleting all. The three rows saved at the start are the ones every later lookup and count relies
 * on.
 */
package db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apoio.Ambiente;
import negocio.Alerta;

public class AlertaDBTest extends Ambiente {

    @Test
    public void codigoPorDadosDoAlertaENaoLidos() {
        AlertaDB db = AlertaDB.getInstancia(RuntimeEnvironment.getApplication());
        // A fixed instant lets lookups match the date exactly; one second later already misses.
        Date quando = new Date(1700000000000L);
        db.salvarAlerta(new Alerta("Temperatura alta", "Câmara 1", quando, 49, null));
        db.salvarAlerta(new Alerta("Temperatura alta", "Câmara 2", quando, 49, null));
        db.salvarAlerta(new Alerta("Parada", "Caminhão", quando, 81, new Date()));
        // The third alert carries a read date, so only the first two count as unread.
        assertEquals(2, db.getQtdNaoLidos());

        // Each field of the key tells the rows apart; no match gives null
        assertEquals(2, db.buscarAlerta(new Alerta("Temperatura alta", "Câmara 2", quando, 49, null)).getCodigo());
        assertNull(db.buscarAlerta(new Alerta("Temperatura alta", "Câmara 2", quando, 51, null)));
        assertNull(db.buscarAlerta(new Alerta("Temperatura alta", "Câmara 2", new Date(1700000001000L), 49, null)));
        assertNull(db.buscarAlerta(new Alerta("Temperatura baixa", "Câmara 2", quando, 49, null)));
        // A code already known is kept without a lookup
        Alerta conhecido = new Alerta("Outro", "X", quando, 1, null);
        conhecido.setCodigo(7);
        assertSame(conhecido, db.buscarAlerta(conhecido));
        assertEquals(7, conhecido.getCodigo());

        // Marking read with the looked-up code leaves one unread
        Alerta lido = db.buscarAlerta(new Alerta("Temperatura alta", "Câmara 1", quando, 49, new Date()));
        // marcarAlertaLido needs the row's code, which is why the lookup comes first.
        db.marcarAlertaLido(lido);
        assertEquals(1, db.getQtdNaoLidos());
        db.excluirAlertas();
        assertEquals(0, db.getQtdNaoLidos());
    }
}
