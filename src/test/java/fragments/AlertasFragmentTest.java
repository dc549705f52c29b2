/*
 * Tests the alerts screen opened from MainActivity's menu and fed from the Firestore collection at
 * CAMINHO. abrirAlertas logs in and opens the screen; linhas lays the RecyclerView out at a fixed
 * size so its rows exist, then reads each row as text plus whether it has the unread background.
 * The tests tap rows, filter through the SearchView and write documents to the collection, then
 * check the shown rows, the adapter's unread count and the icons. The last test calls
 * Alerta.setImgAlerta directly for each alert type, read and unread.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytanor.waydataapp.R;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import activities.MainActivity;
import adapters.AlertsAdapter;
import apoio.Ambiente;
import negocio.Alerta;

public class AlertasFragmentTest extends Ambiente {

    /**
     * The collection the logged-in user's alerts come from, and the one the tests write to.
     */
    static final String CAMINHO = "Estabelecimentos/1/Usuarios/2/Alertas";

    /** Bruno logs in through the form, then opens the alerts screen from MainActivity's menu. */
    public static MainActivity abrirAlertas() {
        MainActivity main = abrirMain(entrar("bruno@serraazul.example", "bruno123"));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_alertas));
        // The five alerts arrive asynchronously, so the screen is returned only once all of them
        // are shown.
        esperar(() -> linhas(main).size() == 5);
        return main;
    }

    /** The shown rows as "description|asset|unread layout", laid out as the screen draws them. */
    static List<String> linhas(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.rv_alertas);
        List<String> r = new ArrayList<>();
        // Before the screen exists this reads as zero rows, so esperar can keep polling without a
        // null check.
        if (rv == null) return r;
        // Measuring and laying out at 1000 by 5000 gives the list room to bind every row to a
        // child view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView d = rv.getChildAt(i).findViewById(R.id.tv_descricao);
            TextView a = rv.getChildAt(i).findViewById(R.id.tv_ativo);
            // Each row's background is read as a ColorDrawable; 0xFFE3F2FD is the unread color, so
            // true means unread.
            int fundo = ((ColorDrawable) rv.getChildAt(i).getBackground()).getColor();
            r.add(d.getText() + "|" + a.getText() + "|" + (fundo == 0xFFE3F2FD)); // unread layout's background
        }
        return r;
    }

    private static int icone(RecyclerView rv, int linha) {
        // getCreatedFromResId gives the resource the icon was loaded from, compared with
        // R.drawable ids.
        return shadowOf(((ImageView) rv.getChildAt(linha).findViewById(R.id.img_alerta)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listaRecentesPrimeiroEToqueMarcaLidoEAbreDetalhe() {
        MainActivity main = abrirAlertas();
        // Rows come most recent first; three of the five are unread.
        assertEquals(Arrays.asList("Temperatura máxima normalizada|Câmara Fria 01|true",
                "Temperatura máxima excedida|Câmara Fria 01|true", "Umidade máxima excedida|Câmara Fria 01|false",
                "Tempo de parada excedido|Caminhão ABC-1D23|true", "Veículo fora da cerca digital|Caminhão ABC-1D23|false"),
                linhas(main));
        RecyclerView rv = main.findViewById(R.id.rv_alertas);
        // Row 0 is unread and shows the filled icon; row 2 is read and shows the hollow one.
        assertEquals(R.drawable.ic_comsensor_filled, icone(rv, 0));
        assertEquals(R.drawable.ic_humidade_hollow, icone(rv, 2));
        AlertsAdapter adapter = (AlertsAdapter) rv.getAdapter();
        assertEquals(3, adapter.getCountNaoLidos());

        List<DocumentChange> mudancas = new ArrayList<>();
        // A separate listener on the same collection records document changes, so the test can
        // tell whether a tap writes to Firestore.
        FirebaseFirestore.getInstance().collection(CAMINHO).addSnapshotListener((v, e) -> mudancas.addAll(v.getDocumentChanges()));
        // The first snapshot reports all five documents; clearing them leaves only changes made by
        // the taps.
        esperar(() -> mudancas.size() == 5);
        mudancas.clear();

        // A read row opens its details without writing DataLeitura again
        rv.getChildAt(2).performClick();
        Intent aberta = shadowOf(main).getNextStartedActivity();
        assertEquals("Umidade máxima excedida", ((Alerta) aberta.getSerializableExtra("alerta")).getDescricao());
        // Running the main looper delivers any pending write before checking that none happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mudancas.isEmpty());

        // Row 1 is unread: tapping it opens DetalheAlertaActivity with the alert and writes a
        // Timestamp to its DataLeitura.
        rv.getChildAt(1).performClick();
        aberta = shadowOf(main).getNextStartedActivity();
        assertEquals("activities.DetalheAlertaActivity", aberta.getComponent().getClassName());
        assertEquals("b1", ((Alerta) aberta.getSerializableExtra("alerta")).getDocId());
        // The row switches to the read layout asynchronously, hence the wait.
        esperar(() -> linhas(main).get(1).endsWith("false"));
        assertEquals("b1", mudancas.get(0).getDocument().getId());
        assertTrue(mudancas.get(0).getDocument().get("DataLeitura") instanceof Timestamp);
        // The unread count drops from 3 to 2 and the row's icon becomes the hollow variant.
        assertEquals(2, adapter.getCountNaoLidos());
        assertEquals(R.drawable.ic_comsensor_hollow, icone(rv, 1));
    }

    @Test
    public void filtroEMudancasAoVivoEListaVazia() {
        MainActivity main = abrirAlertas();
        SearchView busca = main.findViewById(R.id.sv_buscar_alertas);
        View vazio = main.findViewById(R.id.tv_sem_alertas);
        AlertsAdapter adapter = (AlertsAdapter) ((RecyclerView) main.findViewById(R.id.rv_alertas)).getAdapter();

        // Asset or description, any case; the unread count ignores the filter
        busca.setQuery("CAMINHÃO", false);
        assertEquals(Arrays.asList("Tempo de parada excedido|Caminhão ABC-1D23|true",
                "Veículo fora da cerca digital|Caminhão ABC-1D23|false"), linhas(main));
        busca.setQuery("umidade", false);
        assertEquals(Arrays.asList("Umidade máxima excedida|Câmara Fria 01|false"), linhas(main));
        // Still 3 while one row is shown, because the count covers all alerts, not just the
        // visible ones.
        assertEquals(3, adapter.getCountNaoLidos());
        busca.setQuery("xyz", false);
        assertEquals(0, linhas(main).size());
        assertEquals(View.VISIBLE, vazio.getVisibility());

        // Added while filtered: shown once the filter is cleared, on top
        CollectionReference c = FirebaseFirestore.getInstance().collection(CAMINHO);
        // The fields the screen reads for an alert: description, asset, a Timestamp date, the type
        // as a string and an Info map.
        Map<String, Object> novo = new HashMap<>();
        novo.put("DescricaoAlerta", "GPS sem sinal");
        novo.put("Ativo", "Caminhão ABC-1D23");
        novo.put("DataAlerta", new Timestamp(new Date()));
        novo.put("TipoAlerta", "57");
        novo.put("Info", new HashMap<String, String>());
        c.document("b6").set(novo);
        // The new document is received but hidden by the "xyz" filter; clearing the filter shows
        // six rows with it unread on top.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, linhas(main).size());
        busca.setQuery("", false);
        assertEquals(6, linhas(main).size());
        assertEquals("GPS sem sinal|Caminhão ABC-1D23|true", linhas(main).get(0));
        assertEquals(View.GONE, vazio.getVisibility());

        // Changed and removed by the backend
        c.document("b2").update("DataLeitura", new Timestamp(new Date()));
        c.document("b1").delete();
        esperar(() -> linhas(main).size() == 5);
        assertEquals("Temperatura máxima normalizada|Câmara Fria 01|false", linhas(main).get(1));
        assertEquals("Umidade máxima excedida|Câmara Fria 01|false", linhas(main).get(2));
        assertEquals(2, adapter.getCountNaoLidos());

        // Deleting the remaining five documents empties the list, which brings back the
        // empty-state text and a zero unread count.
        for (String id : new String[]{"b2", "b3", "b4", "b5", "b6"}) c.document(id).delete();
        esperar(() -> linhas(main).isEmpty());
        assertEquals(View.VISIBLE, vazio.getVisibility());
        assertEquals(0, adapter.getCountNaoLidos());
    }

    @Test
    public void iconeCheioNaoLidoVazadoLidoPadraoParaTipoDesconhecido() {
        // One ImageView is reused for every case; each setImgAlerta call replaces its drawable.
        ImageView img = new ImageView(RuntimeEnvironment.getApplication());
        // Each row is an alert type, its icon when unread and its icon when read; 64 has no icon
        // of its own and falls back to the warning pair.
        int[][] casos = {{51, R.drawable.ic_comsensor_filled, R.drawable.ic_comsensor_hollow},
                {59, R.drawable.ic_cerca_filled, R.drawable.ic_cerca_hollow},
                {78, R.drawable.ic_humidade_filled, R.drawable.ic_humidade_hollow},
                {82, R.drawable.ic_parada_filled, R.drawable.ic_parada_hollow},
                {64, R.drawable.ic_warning_black_24px, R.drawable.ic_warning_hollow_24px}};
        for (int[] c : casos) {
            // A null read date means unread, which selects the filled icon.
            Alerta.setImgAlerta(new Alerta("d", "a", new Date(), c[0], null), img);
            assertEquals(c[1], shadowOf(img.getDrawable()).getCreatedFromResId());
            Alerta.setImgAlerta(new Alerta("d", "a", new Date(), c[0], new Date()), img);
            assertEquals(c[2], shadowOf(img.getDrawable()).getCreatedFromResId());
        }
    }
}
