/*
 * With nothing stored, buscarToken gives an empty string and atualizarToken changes nothing, so
 * salvarToken must create the row before updates take effect.
 */
package db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apoio.Ambiente;

public class TokenDBTest extends Ambiente {

    @Test
    public void salvaAtualizaELe() {
        TokenDB db = TokenDB.getInstancia(RuntimeEnvironment.getApplication());
        assertEquals("", db.buscarToken());
        db.atualizarToken("antes");
        assertEquals("", db.buscarToken());
        db.salvarToken("t1");
        assertEquals("t1", db.buscarToken());
        db.atualizarToken("t2");
        assertEquals("t2", db.buscarToken());
    }
}
