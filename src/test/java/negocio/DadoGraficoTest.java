/*
 * Checks that a DadoGrafico built from a label and two numbers returns them under "x", "value" and
 * "value2".
 */
package negocio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import apoio.Ambiente;

public class DadoGraficoTest extends Ambiente {

    @Test
    public void guardaOSegundoValorEmValue2() {
        DadoGrafico dado = new DadoGrafico("12/05", -18.5, 4.25);
        assertEquals("12/05", dado.getValue("x"));
        assertEquals(-18.5, dado.getValue("value"));
        assertEquals(4.25, dado.getValue("value2"));
    }
}
