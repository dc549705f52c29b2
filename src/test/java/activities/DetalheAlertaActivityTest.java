/*
 * Tests the alert detail screen, opened either from a tapped row in the alert list or straight
 * from a built intent. The alert's type picks the icon; the description, asset name and formatted
 * date are shown, and the alert's info entries appear as key and value rows. Opening the screen
 * cancels only the notification whose id is the alert's code, and up navigation finishes it. An
 * unknown type falls back to a generic icon, and an alert without info gets no list adapter.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytanor.waydataapp.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import apoio.Ambiente;
import fragments.AlertasFragmentTest;
import negocio.Alerta;

public class DetalheAlertaActivityTest extends Ambiente {

    /**
     * Gives the resource id the shown drawable was built from, so icons can be compared by
     * drawable id.
     */
    private static int icone(DetalheAlertaActivity tela) {
        return shadowOf(((ImageView) tela.findViewById(R.id.img_alarm_icon)).getDrawable()).getCreatedFromResId();
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void mostraAlertaTocadoNaListaECancelaSuaNotificacao() {
        MainActivity main = AlertasFragmentTest.abrirAlertas();
        ((RecyclerView) main.findViewById(R.id.rv_alertas)).getChildAt(1).performClick();
        // The tapped row starts the detail screen with the alert as a serializable extra.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Alerta alerta = (Alerta) intent.getSerializableExtra("alerta");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification with the alert's code as id and one with the next id, so the test can
        // tell that only the first one is cancelled.
        Notification n = new Notification.Builder(main, "alertas").setContentTitle("x").build();
        nm.notify(alerta.getCodigo(), n);
        nm.notify(alerta.getCodigo() + 1, n);

        DetalheAlertaActivity tela = abrir(DetalheAlertaActivity.class, intent).get();
        assertEquals(R.drawable.ic_comsensor_filled, icone(tela));
        assertEquals("Temperatura máxima excedida", texto(tela.getWindow().getDecorView(), R.id.txt_descricao));
        assertEquals("Câmara Fria 01", texto(tela.getWindow().getDecorView(), R.id.txt_ativo));
        // The expected text uses the same pattern in the device's zone, so the check holds in any
        // time zone the tests run in.
        assertEquals(new SimpleDateFormat("dd/MM - HH:mm").format(new Date(alerta.getDataAlertaInMillis())),
                texto(tela.getWindow().getDecorView(), R.id.txt_data));
        RecyclerView rv = tela.findViewById(R.id.rv_info);
        // Measuring and laying out the list by hand makes it create its row views; without this it
        // has no children to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        // Collected into a set so the order in which the rows come out does not matter.
        Set<String> linhas = new HashSet<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            linhas.add(texto(rv.getChildAt(i), R.id.tv_chave) + "=" + texto(rv.getChildAt(i), R.id.tv_valor));
        assertEquals(new HashSet<>(Arrays.asList("Temperatura=-12,1 ºC", "Limite=-15,0 ºC")), linhas);
        // Only the alert's own notification goes
        assertEquals(1, shadowOf(nm).size());
        assertTrue(shadowOf(nm).getNotification(alerta.getCodigo() + 1) != null);

        // The home (up) item finishes the screen.
        tela.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void iconeCheioMesmoLidoEPadraoSemInfo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalheAlertaActivity.class);
        // Type 58 maps to the filled fence icon.
        intent.putExtra("alerta", new Alerta("Fora da cerca", "Caminhão", new Date(), 58, new Date()));
        assertEquals(R.drawable.ic_cerca_filled, icone(abrir(DetalheAlertaActivity.class, intent).get()));

        // Unknown type and no Info map: generic icon, the rest of the screen still shows, no list
        intent.putExtra("alerta", new Alerta("Outro", "Câmara", new Date(), 999, null));
        // The same intent with its extra replaced, built as a new screen.
        DetalheAlertaActivity tela = abrir(DetalheAlertaActivity.class, intent).get();
        assertEquals(R.drawable.ic_warning_black_24px, icone(tela));
        assertEquals("Outro", texto(tela.getWindow().getDecorView(), R.id.txt_descricao));
        // With no info the list is never given an adapter, while the rest of the screen still
        // fills in.
        assertNull(((RecyclerView) tela.findViewById(R.id.rv_info)).getAdapter());
    }
}
