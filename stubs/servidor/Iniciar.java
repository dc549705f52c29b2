// Start example, not a test: runs the app as Android would start it, with Robolectric as the host and the
// server stand-in as its server. Run: mvn -q test-compile exec:exec (see README).
package servidor;

import static org.robolectric.Shadows.shadowOf;

import activities.LoginActivity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the server stand-in, points the app at it, launches LoginActivity (the launcher), answers its
 * permission request as a user tapping "allow" and writes the window to target/tela-inicial.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Iniciar.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void iniciar() throws Exception {
        Servidor servidor = Servidor.iniciar();
        System.setProperty("waydata.servidor", servidor.url());
        Activity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The host's part: the permission dialog, answered "allow".
        ShadowActivity.PermissionsRequest pedido = shadowOf(tela).getLastRequestedPermission();
        if (pedido != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pedido.requestedPermissions);
            int[] resultados = new int[pedido.requestedPermissions.length];
            java.util.Arrays.fill(resultados, PackageManager.PERMISSION_GRANTED);
            tela.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, resultados);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View janela = tela.getWindow().getDecorView();
        Bitmap imagem = Bitmap.createBitmap(janela.getWidth(), janela.getHeight(), Bitmap.Config.ARGB_8888);
        janela.draw(new Canvas(imagem));
        File arquivo = new File("target/tela-inicial.png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("Servidor substituto em " + servidor.url() + "; primeira tela (" + tela.getClass().getSimpleName()
                + ") em " + arquivo.getAbsolutePath());
        servidor.parar();
    }
}
