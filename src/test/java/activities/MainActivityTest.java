/*
 * Tests how MainActivity handles the session and navigation. A session stored on the device is
 * revalidated silently and refreshed from the server, while one the server refuses is cleared and
 * the screen closes. A TipoAlerta extra from a notification opens the alerts list, and the menu
 * follows the user's rights. Logging out wipes the stored data and admin codes, and back presses
 * close a sheet, then a screen, then the app. LoginActivity's reaction to each result code is also
 * checked.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytanor.waydataapp.R;
import com.google.firebase.auth.FirebaseAuth;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import apoio.Ambiente;
import db.AlertaDB;
import db.AtivoDB;
import db.EmpresaDB;
import db.UsuarioDB;
import fragments.AlertasFragment;
import fragments.MapsHomeFragment;
import fragments.RelatorioTelemetriaFragment;
import negocio.Alerta;
import negocio.Empresa;
import negocio.Usuario;

public class MainActivityTest extends Ambiente {

    /**
     * Drains the main looper so pending fragment transactions are committed before the container
     * is read.
     */
    static Fragment tela(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** A session stored by an earlier run: Bruno under an old name, with no assets. */
    private LoginActivity reabrirComUsuario(String senha, Intent intent) {
        // Stored before LoginActivity opens, so it finds a session on start and goes straight to
        // MainActivity.
        Context app = RuntimeEnvironment.getApplication();
        EmpresaDB.getInstancia(app).salvarEmpresa(new Empresa(10, 1, "Frigorífico Serra Azul"));
        // The old name and the four false rights let the test see the refresh; the password
        // decides whether the silent login is accepted.
        UsuarioDB.getInstancia(app).salvarUsuario(new Usuario(2, new Empresa(10, 1, ""), "Antigo",
                "bruno@serraazul.example", senha, false, false, false, false));
        LoginActivity login = abrir(LoginActivity.class, intent).get();
        responderPermissao(login, true);
        return login;
    }

    @Test
    public void sessaoGuardadaRevalidaSemDialogo() {
        LoginActivity login = reabrirComUsuario("bruno123", null);
        // Peeking leaves the intent queued, so abrirMain can still take it.
        Intent pedido = shadowOf(login).peekNextStartedActivityForResult().intent;
        assertTrue(pedido.getBooleanExtra("validarLoginInstantaneamente", false));

        MainActivity main = abrirMain(login);
        // The wait ends once the stored name has been replaced by the one the server returns.
        esperar(() -> UsuarioDB.getInstancia(main).buscarUsuario().getNome().equals("Bruno Lima"));
        assertTrue(UsuarioDB.getInstancia(main).buscarUsuario().possuiAcessoRelatorio());
        assertEquals(3, AtivoDB.getInstancia(main).buscarAtivos().size());
        assertTrue(tela(main) instanceof MapsHomeFragment);
        // The only dialog allowed is the map's loading one; no "Aguarde login..." progress dialog
        // is shown for a silent revalidation.
        for (Dialog d : ShadowDialog.getShownDialogs()) // the map's "Carregando" only
            assertFalse(d instanceof ProgressDialog && "Aguarde login...".equals(shadowOf((ProgressDialog) d).getMessage()));

        // MainActivity's results: 0 closes LoginActivity, 3 reopens MainActivity, others show the form.
        shadowOf(login).receiveResult(pedido, Activity.RESULT_OK, null);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivityForResult());
        shadowOf(login).receiveResult(pedido, 3, null);
        Intent reaberta = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), reaberta.getComponent().getClassName());
        // A default of true means the check fails unless the reopened MainActivity is explicitly
        // told not to revalidate.
        assertFalse(reaberta.getBooleanExtra("validarLoginInstantaneamente", true));
        shadowOf(login).receiveResult(pedido, Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void sessaoGuardadaRecusadaSai() {
        // A password the server does not accept, so the silent login is refused.
        MainActivity main = abrirMain(reabrirComUsuario("trocada", null));
        esperar(main::isFinishing);
        assertNull(UsuarioDB.getInstancia(main).buscarUsuario());
        // The refused session returns RESULT_OK, which LoginActivity answers by showing the form.
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
    }

    @Test
    public void tipoAlertaAbreAlertas() {
        // The extra a tapped notification would carry; LoginActivity turns it into the
        // MOSTRAR_ALERTAS action for MainActivity.
        Intent notificacao = new Intent().putExtra("TipoAlerta", "49");
        LoginActivity login = reabrirComUsuario("bruno123", notificacao);
        assertEquals("action.intent.MOSTRAR_ALERTAS", shadowOf(login).peekNextStartedActivityForResult().intent.getAction());

        MainActivity main = abrirMain(login);
        assertTrue(tela(main) instanceof AlertasFragment);
        RecyclerView lista = main.findViewById(R.id.rv_alertas);
        // The adapter is filled only after the alerts fetch ends, so the test polls until all five
        // rows are there.
        esperar(() -> lista.getAdapter().getItemCount() == 5);
    }

    @Test
    public void menuSegueOsDireitos() {
        // This user has only the chart right, so only that item is visible.
        MainActivity main = abrirMain(entrar("carla@serraazul.example", "carla123"));
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_grafico).isVisible());
        assertFalse(menu.findItem(R.id.menu_percurso).isVisible());
        assertFalse(menu.findItem(R.id.menu_relatorio).isVisible());
        assertFalse(menu.findItem(R.id.menu_administrativo).isVisible());
    }

    @Test
    public void sairLimpaASessaoEVoltaAoFormulario() {
        LoginActivity login = entrar("bruno@serraazul.example", "bruno123");
        MainActivity main = abrirMain(login);
        // A stored alert and admin codes are set up so the test can check that logging out clears
        // them.
        AlertaDB.getInstancia(main).salvarAlerta(new Alerta("Teste", "Câmara Fria 01", new Date(), 49, null));
        MainActivity.codEstabAdm = "2";
        MainActivity.codUsuarioAdm = "5";

        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sair));
        assertTrue(main.isFinishing());
        // Logging out signs out of FirebaseAuth exactly once.
        assertEquals(1, FirebaseAuth.getInstance().getQuantidadeSaidas());
        assertNull(UsuarioDB.getInstancia(main).buscarUsuario());
        assertTrue(AtivoDB.getInstancia(main).buscarAtivos().isEmpty());
        assertTrue(EmpresaDB.getInstancia(main).buscarEmpresas().isEmpty());
        assertEquals(0, AlertaDB.getInstancia(main).getQtdNaoLidos());
        assertNull(MainActivity.codEstabAdm);
        assertNull(MainActivity.codUsuarioAdm);

        // The logout result leaves LoginActivity open without starting MainActivity again, so the
        // form stays up.
        shadowOf(login).receiveResult(main.getIntent(), shadowOf(main).getResultCode(), null);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    public void voltarFechaFolhaDepoisTelaDepoisApp() {
        LoginActivity login = entrar("bruno@serraazul.example", "bruno123");
        MainActivity main = abrirMain(login);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_relatorio));
        assertTrue(tela(main) instanceof RelatorioTelemetriaFragment);

        main.onBackPressed(); // the filter sheet hides
        assertTrue(tela(main) instanceof RelatorioTelemetriaFragment);
        // With no sheet left open, back leaves the report and returns to the map home screen.
        main.onBackPressed();
        assertTrue(tela(main) instanceof MapsHomeFragment);
        main.findViewById(R.id.iv_expand_collapse_arrow).performClick(); // the asset list opens
        // A second of looper time lets the asset sheet finish opening before back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.onBackPressed(); // and closes
        assertFalse(main.isFinishing());
        // With nothing left to close, back finishes with RESULT_CANCELED, which LoginActivity
        // answers by finishing too.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(main).getResultCode());
        shadowOf(login).receiveResult(main.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
    }
}
