/*
 * Tests the login screen. A successful login stores the user and the assets and starts
 * MainActivity without asking it to revalidate at once. An empty e-mail or password is rejected
 * with a toast before any dialog appears, and a wrong password brings an error dialog, starts
 * nothing and stores no user. A denied permission shows a warning whose neutral button opens this
 * app's settings page.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cytanor.waydataapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apoio.Ambiente;
import db.AtivoDB;
import db.UsuarioDB;

public class LoginActivityTest extends Ambiente {

    @Test
    public void loginGuardaUsuarioEAtivosEAbreMain() {
        LoginActivity tela = entrar("bruno@serraazul.example", "bruno123");

        Intent aberta = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), aberta.getComponent().getClassName());
        assertEquals("Bruno Lima", UsuarioDB.getInstancia(tela).buscarUsuario().getNome());
        assertEquals(3, AtivoDB.getInstancia(tela).buscarAtivos().size());
        // The default here is true, so the check passes only if the extra is present and false.
        assertTrue(!aberta.getBooleanExtra("validarLoginInstantaneamente", true));
    }

    @Test
    public void camposVaziosESenhaErrada() {
        // The e-mail is checked first, so an empty e-mail is reported even though a password was
        // typed.
        LoginActivity tela = digitar("", "x");
        assertEquals("Email vazio", ShadowToast.getTextOfLatestToast());
        ((EditText) tela.findViewById(R.id.et_user)).setText("bruno@serraazul.example");
        ((EditText) tela.findViewById(R.id.et_password)).setText("");
        tela.findViewById(R.id.btn_login).performClick();
        assertEquals("Senha vazia", ShadowToast.getTextOfLatestToast());
        // No dialog has been shown, so neither empty field got as far as the login attempt.
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) tela.findViewById(R.id.et_password)).setText("errada");
        tela.findViewById(R.id.btn_login).performClick();
        // The error dialog appears only after the server answers, so the test polls for it.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView mensagem = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Email ou senha incorretos.", mensagem.getText().toString());
        assertNull(shadowOf(tela).getNextStartedActivityForResult());
        assertNull(UsuarioDB.getInstancia(tela).buscarUsuario());
    }

    @Test
    public void permissaoNegadaMostraAvisoComConfiguracoes() {
        LoginActivity tela = abrir(LoginActivity.class, null).get();
        // Answers the permission request that the screen made on start with a denial.
        responderPermissao(tela, false);

        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("AVISO: Permissão Negada", ((TextView) aviso.findViewById(R.id.alertTitle)).getText().toString());
        aviso.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The dialog button's click handler runs through the main looper, so it is drained before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent configuracoes = shadowOf(tela).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, configuracoes.getAction());
        // The settings page is opened for this app's own package.
        assertEquals("package:com.cytanor.waydataapp", configuracoes.getDataString());
    }
}
