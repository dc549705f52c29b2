/*
 * Tests the administrative screen end to end: an administrator logs in, opens the screen from the
 * menu, picks a company and one of its users from two spinners, and enters as that user. Result
 * code 3 travels from the screen to MainActivity and on to LoginActivity, which reopens
 * MainActivity on the chosen establishment, whose asset positions are then fetched. The second
 * test covers a company with no users and a users fetch that cannot reach the server.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.cytanor.waydataapp.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import apoio.Ambiente;
import comunicacao.Comunicacao;
import db.EmpresaDB;
import negocio.Ativo;
import negocio.Empresa;
import negocio.Usuario;

public class AdministrativoActivityTest extends Ambiente {

    /**
     * Kept as a field so the test can hand the admin screen's result back to the same MainActivity
     * that started it.
     */
    private MainActivity main;

    /** Ana (administrator) logs in and opens "Administrativo" from the menu. */
    private AdministrativoActivity abrirAdministrativo(LoginActivity login) {
        main = abrirMain(login);
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_administrativo).isVisible());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_administrativo));
        // The menu item starts the screen for a result, so its intent is taken from the
        // started-for-result queue.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return abrir(AdministrativoActivity.class, intent).get();
    }

    private static void escolher(AdministrativoActivity adm, int spinner, int posicao) {
        ((Spinner) adm.findViewById(spinner)).setSelection(posicao);
        esperarTarefas(); // the users' fetch it starts (Robolectric's spinner reports the choice twice: two fetches)
    }

    @Test
    public void sessaoAdministrativaLevaOsCodigosDoOutroEstabelecimento() {
        LoginActivity login = entrar("ana@serraazul.example", "ana123");
        AdministrativoActivity adm = abrirAdministrativo(login);
        Spinner usuarios = adm.findViewById(R.id.sp_usuarios);
        assertEquals("Ana Souza", ((Usuario) usuarios.getSelectedItem()).getNome());

        // Choosing another company fetches that company's users again, replacing the list in the
        // users spinner.
        escolher(adm, R.id.sp_empresas, 1); // Laticínios Campo Verde
        assertEquals(2, usuarios.getCount());
        escolher(adm, R.id.sp_usuarios, 1);
        assertEquals("Elisa Prado", ((Usuario) usuarios.getSelectedItem()).getNome());
        adm.findViewById(R.id.bt_entrar).performClick();
        esperar(adm::isFinishing);
        // Code 3 is the result that makes MainActivity restart the session; the chosen codes are
        // left in MainActivity's static fields for the requests that follow.
        assertEquals(3, shadowOf(adm).getResultCode());
        assertEquals("2", MainActivity.codEstabAdm);
        assertEquals("5", MainActivity.codUsuarioAdm);

        // MainActivity passes result 3 on and LoginActivity reopens it on the chosen establishment.
        shadowOf(main).receiveResult(adm.getIntent(), 3, null);
        assertTrue(main.isFinishing());
        // Passes MainActivity's own result code on to LoginActivity, as the system would when
        // MainActivity finishes.
        shadowOf(login).receiveResult(main.getIntent(), shadowOf(main).getResultCode(), null);
        MainActivity reaberta = abrirMain(login);
        assertEquals("elisa@campoverde.example", reaberta.getSupportActionBar().getSubtitle());
        // A one-element array lets the callback store the list it receives; the test polls it
        // until it is set.
        List<Ativo>[] posicoes = new List[1];
        Comunicacao.getInstace(reaberta).buscarUltimaPosicaoAtivos(reaberta, lista -> posicoes[0] = lista);
        esperar(() -> posicoes[0] != null);
        // Two assets from the other establishment come back, showing the stored admin codes reach
        // the position request.
        assertEquals(2, posicoes[0].size());
        assertEquals("Caminhão XYZ-9E87", posicoes[0].get(0).getNome());
    }

    @Test
    public void empresaSemUsuariosEErroNaBusca() {
        LoginActivity login = entrar("ana@serraazul.example", "ana123");
        // Saved before the screen opens so it is listed as the third company; the server has no
        // users for it.
        EmpresaDB.getInstancia(login).salvarEmpresa(new Empresa(30, 3, "Sem Usuários"));
        AdministrativoActivity adm = abrirAdministrativo(login);
        Spinner usuarios = adm.findViewById(R.id.sp_usuarios);

        escolher(adm, R.id.sp_empresas, 2);
        assertEquals(0, usuarios.getCount());
        assertEquals("Nenhum usuário encontrado", ShadowToast.getTextOfLatestToast());
        // Cleared so the next check sees only the toast from tapping the enter button.
        ShadowToast.reset();
        adm.findViewById(R.id.bt_entrar).performClick();
        assertEquals("Nenhum usuário encontrado", ShadowToast.getTextOfLatestToast());
        assertFalse(adm.isFinishing());

        // Nothing listens on port 1 of the loopback address, so the next users fetch fails to
        // connect and the error toast replaces the list.
        System.setProperty("waydata.servidor", "http://127.0.0.1:1");
        escolher(adm, R.id.sp_empresas, 1);
        assertEquals("Erro ao buscar usuários", ShadowToast.getTextOfLatestToast());
        assertEquals(0, usuarios.getCount());
    }
}
