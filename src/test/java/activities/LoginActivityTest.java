package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cytanor.waydataapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import apoio.Ambiente;
import db.AtivoDB;
import db.UsuarioDB;

public class LoginActivityTest extends Ambiente {

    @Test
    public void loginGuardaUsuarioEAtivosEAbreMain() {
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
        responderPermissao(tela, true);
        ((EditText) tela.findViewById(R.id.et_user)).setText("bruno@serraazul.example");
        ((EditText) tela.findViewById(R.id.et_password)).setText("bruno123");
        tela.findViewById(R.id.btn_login).performClick();
        esperar(() -> shadowOf(tela).peekNextStartedActivityForResult() != null);

        Intent aberta = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), aberta.getComponent().getClassName());
        assertEquals("Bruno Lima", UsuarioDB.getInstancia(tela).buscarUsuario().getNome());
        assertEquals(3, AtivoDB.getInstancia(tela).buscarAtivos().size());
        assertTrue(!aberta.getBooleanExtra("validarLoginInstantaneamente", true));
    }
}
