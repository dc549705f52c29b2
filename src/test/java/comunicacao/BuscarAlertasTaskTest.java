/*
 * Runs BuscarAlertasTask against the test server set up by Ambiente and checks what the task hands
 * its callback: an HTTP code and the parsed alert list. The shared buscar helper starts the task
 * on a fresh Activity, waits until the callback has replaced codigo, and requires the progress
 * dialog to be closed by then. The two tests then read the codigo and alertas fields that the
 * callback filled, first for a normal reply and then for an error reply and an unreachable server.
 */
package comunicacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apoio.Ambiente;
import negocio.Alerta;
import negocio.Empresa;
import negocio.Usuario;

public class BuscarAlertasTaskTest extends Ambiente {

    /**
     * -1 means "no answer yet": buscar waits until the callback overwrites it, so a test that
     * calls buscar twice must put it back to -1 in between.
     */
    private int codigo = -1;
    private List<Alerta> alertas;

    /** Bruno (establishment 1, user 2) asks for his alerts. */
    private void buscar() {
        Activity tela = abrir(Activity.class, null).get();
        Usuario usuario = new Usuario(2, new Empresa(10, 1, "E"), "U", "u@e", "s", false, true, true, true);
        // The callback only stores the code and list in the fields above; every assertion reads
        // them after the wait.
        new BuscarAlertasTask(tela, (c, l) -> { codigo = c; alertas = l; }, usuario).execute();
        esperar(() -> codigo != -1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void usuarioRecebeTodosOsSeusAlertas() {
        buscar();
        assertEquals(200, codigo);
        List<String> vistos = new ArrayList<>();
        for (Alerta a : alertas) vistos.add(a.getDescricao() + "|" + a.getAtivo() + "|" + a.getTipo() + "|" + a.isLido());
        assertEquals("[Temperatura máxima normalizada|Câmara Fria 01|51|false, "
                + "Temperatura máxima excedida|Câmara Fria 01|49|false, Umidade máxima excedida|Câmara Fria 01|75|true, "
                + "Tempo de parada excedido|Caminhão ABC-1D23|81|false, "
                + "Veículo fora da cerca digital|Caminhão ABC-1D23|58|true]", vistos.toString());
        // 0.2 h ago, to the second; read 7 h ago
        assertTrue(Math.abs(System.currentTimeMillis() - 720000 - alertas.get(0).getDataAlertaInMillis()) < 3000);
        // Index 2 is the read humidity alert, so its reading time is checked: 7 h is 25 200 000 ms
        // back, with the same 3 s slack.
        assertTrue(Math.abs(System.currentTimeMillis() - 7 * 3600000 - alertas.get(2).getDataLeituraInMillis()) < 3000);
    }

    @Test
    public void respostaDeErroOuServidorForaDaoZeroENulo() {
        // A path the server does not have: it answers 404 with no body
        System.setProperty("waydata.servidor", servidor.url() + "/fora");
        buscar();
        assertEquals(0, codigo);
        assertNull(alertas);
        // Without this reset the second buscar would see the old 0 and stop waiting at once.
        codigo = -1;
        // With the server stopped the request cannot connect, and the task still reports 0 and a
        // null list.
        servidor.parar();
        buscar();
        assertEquals(0, codigo);
        assertNull(alertas);
    }
}
