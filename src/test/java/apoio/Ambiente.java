package apoio;

import static org.robolectric.Shadows.shadowOf;

import activities.LoginActivity;
import activities.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.cytanor.waydataapp.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import servidor.Servidor;

/**
 * Base of the tests: a server stand-in on 127.0.0.1 that the app is pointed at, and the singletons
 * the app keeps (databases, Comunicacao, Firebase stand-ins, admin codes) cleared between tests,
 * since Robolectric gives every test a new application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Ambiente {

    protected Servidor servidor;

    @Before
    public void iniciarServidor() throws Exception {
        limparSingletons();
        servidor = Servidor.iniciar();
        System.setProperty("waydata.servidor", servidor.url());
    }

    @After
    public void pararServidor() throws Exception {
        servidor.parar();
        System.clearProperty("waydata.servidor");
        limparSingletons();
    }

    private static void limparSingletons() throws Exception {
        String[][] campos = {{"comunicacao.Comunicacao", "in"}, {"db.BancoDeDados", "instancia"},
                {"db.AlertaDB", "instancia"}, {"db.AtivoDB", "instancia"}, {"db.EmpresaDB", "instancia"},
                {"db.TokenDB", "instancia"}, {"db.UsuarioDB", "instancia"}, {"db.CelularDB", "instance"},
                {"utils.NotificationController", "instancia"},
                {"com.google.firebase.firestore.FirebaseFirestore", "instancia"},
                {"com.google.firebase.auth.FirebaseAuth", "instancia"}, {"activities.MainActivity", "codEstabAdm"},
                {"activities.MainActivity", "codUsuarioAdm"}, {"activities.MainActivity", "emailUsuarioAdm"}};
        for (String[] c : campos) {
            Field f = Class.forName(c[0]).getDeclaredField(c[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper, letting AsyncTasks on real threads finish, until the condition holds (10 s at most). */
    public static void esperar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            if (System.currentTimeMillis() > limite) throw new AssertionError("condição não atingida");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Opens the login screen with the permission granted, types e-mail and password and taps the button. */
    public static LoginActivity digitar(String email, String senha) {
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
        responderPermissao(tela, true);
        ((EditText) tela.findViewById(R.id.et_user)).setText(email);
        ((EditText) tela.findViewById(R.id.et_password)).setText(senha);
        tela.findViewById(R.id.btn_login).performClick();
        return tela;
    }

    /** A successful login: returns LoginActivity once it has started MainActivity. */
    public static LoginActivity entrar(String email, String senha) {
        LoginActivity tela = digitar(email, senha);
        esperar(() -> shadowOf(tela).peekNextStartedActivityForResult() != null);
        return tela;
    }

    /** Builds the MainActivity that the given screen started, once the login's broadcast has gone out. */
    public static MainActivity abrirMain(Activity tela) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(tela).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The user's part of the permission dialog: answers the last request with allow or deny. */
    public static void responderPermissao(Activity tela, boolean permitir) {
        ShadowActivity.PermissionsRequest pedido = shadowOf(tela).getLastRequestedPermission();
        shadowOf(tela).getNextStartedActivityForResult(); // the system's permission screen
        int[] resultados = new int[pedido.requestedPermissions.length];
        Arrays.fill(resultados, permitir ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (permitir) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pedido.requestedPermissions);
        tela.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, resultados);
    }
}
