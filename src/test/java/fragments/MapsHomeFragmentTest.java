/*
 * Drives the home map screen inside MainActivity under Robolectric: asset markers and their name
 * labels, the asset list and its search, camera framing, info windows, the option bar, and the
 * position refresh that runs on a schedule and on a broadcast. Every test opens the screen through
 * abrirMapa. It logs in, moves one server asset north so the refresh run on opening has something
 * to carry, then blocks until the markers and that move show on the map. The fields it fills
 * (controller, activity, map, stored assets) are what the later helpers and assertions read. icone
 * finds an asset's icon by the "_code" ending of its title, and rotulo takes the marker that
 * follows it in the map's list. GeocoderFixo makes every reverse lookup answer from the latitude
 * alone, so address texts can be predicted.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytanor.waydataapp.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import activities.LoginActivity;
import activities.MainActivity;
import apoio.Ambiente;
import db.AtivoDB;
import db.BancoDeDados;
import negocio.Ativo;
import servidor.Servidor;
import utils.AndroidUtils;

/** Map screen and its position refresh, opened in MainActivity after a login against the server stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // marker icons are compared pixel by pixel
@Config(shadows = MapsHomeFragmentTest.GeocoderFixo.class)
public class MapsHomeFragmentTest extends Ambiente {

    /** Geocoder naming the looked-up latitude (Robolectric's own answers only a Geocoder instance it was given). */
    @Implements(Geocoder.class)
    public static class GeocoderFixo {
        /**
         * Shadows getFromLocation on every Geocoder and ignores longitude and max. It returns one
         * address whose first line is "Rua " plus the latitude as Java prints a double, so
         * -23.5288 gives "Rua -23.5288", the text the info-window test waits for.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, "Rua " + latitude);
            return Collections.singletonList(a);
        }
    }

    /**
     * Kept so a test can pause and resume MainActivity and check how the refresh reacts.
     */
    private ActivityController<MainActivity> controle;
    private MainActivity main;
    /**
     * Reassigned by esperarMapa each time the map screen is shown again, since a new fragment
     * brings a new map.
     */
    private GoogleMap mapa;
    /**
     * Read before the server change reaches the device, so these are the pre-move positions that
     * the first framing must enclose.
     */
    private List<Ativo> guardados;

    /**
     * Logs in, moves the server's asset i (the stored rows fall a step behind), opens MainActivity, waits for
     * n markers and for the refresh run at once to bring that asset's marker to its new place.
     */
    private void abrirMapa(String email, String senha, int n, int i) throws Exception {
        LoginActivity login = entrar(email, senha);
        // Runs the main-thread work queued by the login before the ATIVO table is read.
        shadowOf(Looper.getMainLooper()).idle();
        guardados = AtivoDB.getInstancia(login).buscarAtivos();
        // The JSONArray is the live one inside the server object, so put changes what every later
        // request answers.
        JSONObject a = ativosDoServidor().getJSONObject(i);
        // +0.01 degree of latitude, i.e. a move north; with i = 1 in the first account this is
        // asset 102.
        a.put("Latitude", a.getDouble("Latitude") + 0.01);
        LatLng nova = new LatLng(a.getDouble("Latitude"), a.getDouble("Longitude"));
        controle = abrir(MainActivity.class, null);
        main = controle.get();
        // Each placed asset adds an icon and a label marker, so 3 assets give n = 6.
        esperarMapa(n);
        // LatLng equality compares exact doubles, so this passes only once the refresh has copied
        // the server's new value unchanged onto the marker.
        esperar(() -> nova.equals(icone(a.optInt("Sensor")).getPosition()));
    }

    private void esperarMapa(int n) {
        // Looks up mv_home in whatever fragment now fills fl_container, so it must run after the
        // map screen is back in front.
        mapa = ((MapView) tela().requireView().findViewById(R.id.mv_home)).getMapa();
        // A count alone is the readiness signal; a wrong n makes esperar wait on a condition that
        // never holds.
        esperar(() -> mapa.getMarcadores().size() == n);
    }

    private Fragment tela() {
        // Idling first lets pending fragment transactions commit, so the lookup sees the screen
        // just opened.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** The server's assets (dados.json as loaded): answers are computed from them at each request. */
    private JSONArray ativosDoServidor() throws Exception {
        // Private field read by reflection on the running servidor instance.
        Field dados = Servidor.class.getDeclaredField("dados");
        dados.setAccessible(true);
        return ((JSONObject) dados.get(servidor)).getJSONArray("Ativos");
    }

    private Marker icone(int codigo) {
        // Labels can have no title and are skipped. "Câmara Fria 01_101" matches code 101. The
        // first match wins, and null means the asset got no marker.
        for (Marker m : mapa.getMarcadores()) if (m.getTitle() != null && m.getTitle().endsWith("_" + codigo)) return m;
        return null;
    }

    /** The name label, added right after the asset's icon. */
    private Marker rotulo(int codigo) {
        // Depends on the map's marker list keeping each label directly after its icon.
        return mapa.getMarcadores().get(mapa.getMarcadores().indexOf(icone(codigo)) + 1);
    }

    private void assertVisiveis(int estado, int... ids) {
        // Looks up the ids in the activity, where the option bar lives, not in the info window.
        for (int id : ids) assertEquals(estado, main.findViewById(id).getVisibility());
    }

    private String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private int linhas() {
        // The adapter count follows the search filter, whether or not rows are laid out.
        return ((RecyclerView) main.findViewById(R.id.rvListaAtivos)).getAdapter().getItemCount();
    }

    private void tocarLinha(String nome) {
        RecyclerView lista = main.findViewById(R.id.rvListaAtivos);
        // Lets the RecyclerView lay out rows after a filter change; only laid-out children can be
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < lista.getChildCount(); i++)
            if (texto(lista.getChildAt(i), R.id.tv_nome_ativo).equals(nome)) lista.getChildAt(i).performClick();
    }

    private static String data(long t) {
        // Same pattern, default locale and time zone as the screen texts being compared.
        return new SimpleDateFormat("dd/MM/yy HH:mm").format(new Date(t));
    }

    @Test
    public void marcadoresNomesListaComBuscaEEnquadrar() throws Exception {
        // This account has three assets, so 6 markers; index 1 is the moved asset 102.
        abrirMapa("bruno@serraazul.example", "bruno123", 6, 1);
        assertEquals("Câmara Fria 01_101", icone(101).getTitle());
        assertEquals("Caminhão ABC-1D23_103", icone(103).getTitle());
        // Asset 101 was not moved, so its marker keeps the server's first position.
        assertEquals(new LatLng(-23.5288, -46.6925), icone(101).getPosition());
        // Cold rooms: their temperature written on ic_camara_fria_com_temp; others: their type's image.
        Bitmap comTemp = AndroidUtils.getBitmap(main, R.drawable.ic_camara_fria_com_temp);
        Bitmap fria1 = icone(101).getIcon().getBitmap(), fria2 = icone(102).getIcon().getBitmap();
        assertEquals(comTemp.getWidth(), fria1.getWidth());
        // Same width as the temperature image, yet differing from it and from the other cold
        // room's icon: each carries its own text.
        assertFalse(fria1.sameAs(comTemp) || fria1.sameAs(fria2));
        assertTrue(icone(103).getIcon().getBitmap().sameAs(AndroidUtils.getBitmap(main, R.drawable.ic_caminhao)));

        View nomes = main.findViewById(R.id.switch_identificar_ativos);
        // The label sits on its icon and starts hidden; the switch shows or hides all of them
        // together.
        assertEquals(icone(102).getPosition(), rotulo(102).getPosition());
        assertFalse(rotulo(101).isVisible() || rotulo(102).isVisible() || rotulo(103).isVisible());
        nomes.performClick();
        assertTrue(rotulo(101).isVisible() && rotulo(102).isVisible() && rotulo(103).isVisible());
        nomes.performClick();
        assertFalse(rotulo(101).isVisible() || rotulo(102).isVisible() || rotulo(103).isVisible());

        // The first load framed the stored positions; a list row centres its marker; the button frames again.
        LatLngBounds.Builder todos = new LatLngBounds.Builder();
        // Built from the rows stored before the move, so the first framing came from the table and
        // not from the refreshed server place.
        for (Ativo a : guardados) todos.include(new LatLng(a.getUltimaCoordenada().getLatitude(), a.getUltimaCoordenada().getLongitude()));
        LatLngBounds esperado = todos.build();
        assertEquals(esperado.southwest, mapa.getCamera().bounds.southwest);
        assertEquals(esperado.northeast, mapa.getCamera().bounds.northeast);
        SearchView busca = main.findViewById(R.id.sv_buscar_ativos);
        assertEquals(3, linhas());
        // "fria 0" matches both cold rooms whatever the case, giving 3 → 2 rows; "02" then leaves
        // one.
        busca.setQuery("fria 0", false);
        assertEquals(2, linhas());
        busca.setQuery("02", false);
        assertEquals(1, linhas());
        // Sent with the same string as permission; idling delivers it to the screen.
        main.sendBroadcast(new Intent("action.intent.ATUALIZAR_ATIVOS"), "action.intent.ATUALIZAR_ATIVOS");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, linhas()); // a refresh keeps the search
        tocarLinha("Câmara Fria 02");
        // A row tap centres on the marker at zoom 19 and opens that marker's info window.
        assertEquals(icone(102).getPosition(), mapa.getCamera().latLng);
        assertEquals(19, mapa.getCamera().zoom, 0);
        assertSame(icone(102), mapa.getMarcadorComJanela());
        busca.setQuery("", false);
        assertEquals(3, linhas());
        // The framing button frames again with 100 px padding.
        main.findViewById(R.id.fab_enquadrar).performClick();
        assertEquals(esperado.northeast, mapa.getCamera().bounds.northeast);
        assertEquals(100, mapa.getCamera().padding);

        // Dragging a marker carries its label, and its list row then centres the dropped place.
        LatLng solto = new LatLng(-23.55, -46.66);
        // arrastarMarcador is the test map's drag. The screen moves the label along, and the list
        // row then centres the dropped place, not the stored one.
        mapa.arrastarMarcador(icone(101), solto);
        assertEquals(solto, rotulo(101).getPosition());
        tocarLinha("Câmara Fria 01");
        assertEquals(solto, mapa.getCamera().latLng);
    }

    @Test
    public void janelaDoAtivoBarraDeOpcoesEAberturaDasTelas() throws Exception {
        abrirMapa("bruno@serraazul.example", "bruno123", 6, 1);
        // Rows from the local table, which the window texts are built from.
        Ativo fria = AtivoDB.getInstancia(main).buscarAtivo(101), caminhao = AtivoDB.getInstancia(main).buscarAtivo(103);
        mapa.clicarMarcador(icone(101));
        View janela = mapa.getJanelaInfo();
        assertEquals("Câmara Fria 01", texto(janela, R.id.tv_nome_ativo));
        assertEquals(data(fria.getDataUltimaComunicacao()), texto(janela, R.id.tv_data_ultima_comunicacao));
        // Temperature text is "<value>ºC às <dd/MM/yy HH:mm>".
        assertEquals(fria.getUltimaLeitura().getTemperatura() + "ºC às " + data(fria.getUltimaLeitura().getData()),
                texto(janela, R.id.tv_temperatura));
        assertEquals(View.VISIBLE, janela.findViewById(R.id.layout_temperatura).getVisibility());
        assertEquals(View.GONE, janela.findViewById(R.id.layout_localizacao).getVisibility());
        // The window first shows "Buscando..." while the address lookup runs; esperar then waits
        // for GeocoderFixo's answer.
        assertEquals("Buscando...", texto(janela, R.id.tv_endereco));
        esperar(() -> texto(mapa.getJanelaInfo(), R.id.tv_endereco).equals("Rua -23.5288"));
        // Chart and report for a cold room, one separator between them.
        assertVisiveis(View.VISIBLE, R.id.layout_marker_options, R.id.iv_grafico, R.id.iv_relatorio, R.id.iv_separador2);
        assertVisiveis(View.GONE, R.id.iv_percurso, R.id.iv_separador1);

        mapa.clicarMarcador(icone(103));
        janela = mapa.getJanelaInfo();
        assertEquals(View.VISIBLE, janela.findViewById(R.id.layout_temperatura).getVisibility());
        // The truck shows both the temperature and the location blocks and all three options.
        assertEquals(View.VISIBLE, janela.findViewById(R.id.layout_localizacao).getVisibility());
        assertEquals(data(caminhao.getUltimaCoordenada().getData()), texto(janela, R.id.tv_data_ultima_localizacao));
        // Keyed to the marker's current latitude, which the refresh may have moved.
        String enderecoCaminhao = "Rua " + icone(103).getPosition().latitude;
        esperar(() -> texto(mapa.getJanelaInfo(), R.id.tv_endereco).equals(enderecoCaminhao));
        // A second tap on the same marker keeps the found address instead of going back to
        // "Buscando...".
        mapa.clicarMarcador(icone(103)); // same marker: the address is kept
        assertEquals(enderecoCaminhao, texto(mapa.getJanelaInfo(), R.id.tv_endereco));
        assertVisiveis(View.VISIBLE, R.id.iv_grafico, R.id.iv_separador2, R.id.iv_relatorio, R.id.iv_separador1, R.id.iv_percurso);

        // A tap on bare map closes the window and hides the option bar.
        mapa.clicarMapa(new LatLng(-23.54, -46.65));
        assertVisiveis(View.GONE, R.id.layout_marker_options);
        assertNull(mapa.getJanelaInfo());
        // The satellite button toggles between hybrid and normal.
        main.findViewById(R.id.fab_sat_map).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, mapa.getMapType());
        main.findViewById(R.id.fab_sat_map).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, mapa.getMapType());

        // Each option opens its screen for the tapped asset; the menu brings the map back.
        Object[][] opcoes = {{R.id.iv_grafico, 101, GraficoTelemetriaFragment.class},
                {R.id.iv_relatorio, 102, RelatorioTelemetriaFragment.class}, {R.id.iv_percurso, 103, PercursoNoMapaFragment.class}};
        // Each row holds the option id, the asset code and the expected screen. The opened
        // fragment must carry that code in codAtivo. Its fetch must end before the menu returns to
        // the map, and esperarMapa then re-reads the new map.
        for (Object[] o : opcoes) {
            mapa.clicarMarcador(icone((int) o[1]));
            main.findViewById((int) o[0]).performClick();
            Fragment aberta = tela();
            assertEquals(o[2], aberta.getClass());
            assertEquals(o[1], aberta.requireArguments().getInt("codAtivo"));
            ApoioTelas.esperarBusca(); // the screen's modal fetch ends first
            shadowOf(main).clickMenuItem(R.id.menu_mapa);
            esperarMapa(6);
        }
    }

    @Test
    public void opcoesPorDireitoETipoEAtivoSemPosicao() throws Exception {
        // Diego (rights L and R): his truck made a logistics+temperature asset, his cold room named with a "_",
        // and an asset with no position.
        JSONArray ativos = ativosDoServidor();
        // Index 3 is the truck, index 4 the cold room. The copy gets sensor 203 and coordinates
        // 0,0.
        ativos.getJSONObject(3).put("TipoLeitura", 3);
        ativos.getJSONObject(4).put("Patrimonio", "Câmara_Laticínios");
        ativos.put(new JSONObject(ativos.getJSONObject(4).toString()).put("Sensor", 203)
                .put("Patrimonio", "Sem Posição").put("Latitude", 0).put("Longitude", 0));
        // Two placed assets give 4 markers; index 4 is asset 202.
        abrirMapa("diego@campoverde.example", "diego123", 4, 4);

        mapa.clicarMarcador(icone(201)); // no chart right: report and route, the other separator
        assertVisiveis(View.GONE, R.id.iv_grafico, R.id.iv_separador2);
        assertVisiveis(View.VISIBLE, R.id.iv_relatorio, R.id.iv_separador1, R.id.iv_percurso);
        mapa.clicarMarcador(icone(202)); // a cold room: the report alone
        // The name shows whole although titles end in "_code", so the "_" inside it is not a cut
        // point.
        assertEquals("Câmara_Laticínios", texto(mapa.getJanelaInfo(), R.id.tv_nome_ativo));
        assertVisiveis(View.VISIBLE, R.id.iv_relatorio);
        assertVisiveis(View.GONE, R.id.iv_grafico, R.id.iv_separador2, R.id.iv_separador1, R.id.iv_percurso);

        // Coordinates 0,0 give no marker, yet the asset still takes one of the 3 list rows.
        assertNull(icone(203));
        assertEquals(3, linhas());
        Object camera = mapa.getCamera();
        tocarLinha("Sem Posição");
        assertEquals("Localização indefinida", ShadowToast.getTextOfLatestToast());
        // The same camera object shows the row tap left the map where it was.
        assertSame(camera, mapa.getCamera());
    }

    @Test
    public void posicoesAtualizadasAoAbrirACada3MinutosEPeloAviso() throws Exception {
        abrirMapa("bruno@serraazul.example", "bruno123", 6, 1);
        // Run at once: the server's new place reached the marker, its label, the ATIVO row and the list.
        LatLng nova = new LatLng(ativosDoServidor().getJSONObject(1).getDouble("Latitude"), -46.6918);
        assertEquals(nova, rotulo(102).getPosition());
        // The refresh also wrote into the ATIVO table.
        assertEquals(nova.latitude, AtivoDB.getInstancia(main).buscarAtivo(102).getUltimaCoordenada().getLatitude(), 1e-9);
        tocarLinha("Câmara Fria 02");
        assertEquals(nova, mapa.getCamera().latLng);
        Field f = MapsHomeFragment.class.getDeclaredField("threadAtualizarLocalizacao");
        f.setAccessible(true);
        // The head of the executor's queue is the next run. A delay in (170, 180] seconds means a
        // 180 s period, with at most 10 s spent since it was scheduled.
        ScheduledFuture<?> proxima = (ScheduledFuture<?>) ((ScheduledThreadPoolExecutor) f.get(tela())).getQueue().peek();
        assertTrue(proxima.getDelay(TimeUnit.SECONDS) > 170 && proxima.getDelay(TimeUnit.SECONDS) <= 180);

        // The broadcast a login sends: the map reloads the ATIVO table (new place and temperature).
        Bitmap antes = icone(101).getIcon().getBitmap();
        // Changes only the table. The broadcast makes the map reload from it, so the position
        // becomes -23.6 and the icon redraws with the new temperature.
        BancoDeDados.getInstancia(main).getWritableDatabase().execSQL("UPDATE ATIVO SET ATULTIMALATITUDE = -23.6, "
                + "ATULTIMATEMPERATURA = ATULTIMATEMPERATURA + 10 WHERE ATCODIGOSENSOR = 101");
        main.sendBroadcast(new Intent("action.intent.ATUALIZAR_ATIVOS"), "action.intent.ATUALIZAR_ATIVOS");
        shadowOf(Looper.getMainLooper()).idle();
        LatLng doBanco = new LatLng(-23.6, -46.6925);
        assertEquals(doBanco, icone(101).getPosition());
        assertEquals(doBanco, rotulo(101).getPosition());
        assertFalse(antes.sameAs(icone(101).getIcon().getBitmap()));
        tocarLinha("Câmara Fria 01");
        assertEquals(doBanco, mapa.getCamera().latLng);

        // Paused: the broadcast is left alone; resumed: a refresh runs at once and brings the server's place.
        controle.pause();
        BancoDeDados.getInstancia(main).getWritableDatabase().execSQL("UPDATE ATIVO SET ATULTIMALATITUDE = -23.7 WHERE ATCODIGOSENSOR = 101");
        main.sendBroadcast(new Intent("action.intent.ATUALIZAR_ATIVOS"), "action.intent.ATUALIZAR_ATIVOS");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(doBanco, icone(101).getPosition());
        controle.resume();
        // On resume the refresh runs at once and puts back the server's -23.5288, overriding the
        // table.
        esperar(() -> new LatLng(-23.5288, -46.6925).equals(icone(101).getPosition()));
    }
}
