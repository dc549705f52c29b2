package apoio;

import static org.robolectric.Shadows.shadowOf;

import activities.LoginActivity;
import activities.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.cytanor.waydataapp.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servidor.Servidor;

/**
 * Base of the tests: a server stand-in on 127.0.0.1 that the app is pointed at, and the singletons
 * the app keeps (databases, Comunicacao, Firebase stand-ins, admin codes) cleared between tests,
 * since Robolectric gives every test a new application. Before they are cleared, the screens the test
 * opened are closed and the app's background work has ended, so that none of it reaches the next test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ambiente.TarefasContadas.class)
public abstract class Ambiente {

    /** AsyncTasks handed to their executor and not yet through doInBackground and the posting of the result. */
    private static final AtomicInteger tarefasEmCurso = new AtomicInteger();
    private static final List<ActivityController<?>> abertas = new ArrayList<>();
    private Set<Thread> threadsAntes;

    protected Servidor servidor;

    /** Robolectric's AsyncTask, counting the tasks in flight on the executor that the app chose. */
    @Implements(AsyncTask.class)
    public static class TarefasContadas<P, G, R> extends ShadowPausedAsyncTask<P, G, R> {
        @Implementation
        @Override
        protected AsyncTask<P, G, R> executeOnExecutor(Executor executor, P... params) {
            return super.executeOnExecutor(tarefa -> {
                tarefasEmCurso.incrementAndGet();
                executor.execute(() -> {
                    try { tarefa.run(); } finally { tarefasEmCurso.decrementAndGet(); }
                });
            }, params);
        }
    }

    @Before
    public void iniciarServidor() throws Exception {
        limparSingletons();
        threadsAntes = Thread.getAllStackTraces().keySet();
        servidor = Servidor.iniciar();
        System.setProperty("waydata.servidor", servidor.url());
    }

    @After
    public void pararServidor() throws Exception {
        for (ActivityController<?> c : abertas) c.close(); // the map shuts its refresh executor down
        abertas.clear();
        esperar(this::semTrabalhoEmSegundoPlano);
        servidor.parar();
        System.clearProperty("waydata.servidor");
        limparSingletons();
    }

    private static void limparSingletons() throws Exception {
        String[][] campos = {{"comunicacao.Comunicacao", "instancia"}, {"db.BancoDeDados", "instancia"},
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

    /**
     * The map's refresh executors (threads of the default factory, "pool-N-thread-M") started in this test have
     * ended, after them every AsyncTask, and the main looper has nothing left to run.
     */
    private boolean semTrabalhoEmSegundoPlano() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().startsWith("pool-") && !threadsAntes.contains(t)) return false;
        return tarefasTerminadas();
    }

    private static boolean tarefasTerminadas() {
        return tarefasEmCurso.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Waits until every AsyncTask the app has started has ended and the main looper has handled its result. */
    public static void esperarTarefas() {
        esperar(Ambiente::tarefasTerminadas);
    }

    /** Builds a screen and takes it to resumed, as the system would start it; the test's end closes it. */
    public static <T extends Activity> ActivityController<T> abrir(Class<T> classe, Intent intent) {
        ActivityController<T> controle = Robolectric.buildActivity(classe, intent).setup();
        abertas.add(controle);
        return controle;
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
        LoginActivity tela = abrir(LoginActivity.class, null).get();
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
        return abrir(MainActivity.class, intent).get();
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
