/*
 * Drives the route screen opened from the menu after a login, through the ApoioTelas helpers. The
 * first test fetches one day's route for the truck and checks its start and end markers, stops,
 * line, totals, info windows and the yard option. The second covers searching with no asset, a
 * period without a route, and leaving while a fetch is pending. paradas tells stops apart from the
 * start and end markers by an "_" in the title. Stop titles are "time_minutes_client".
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytanor.waydataapp.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class PercursoNoMapaFragmentTest extends ApoioTelas {

    private GoogleMap mapa;

    private void abrirPercurso() {
        entrar();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_percurso));
        // Taken from the route screen's own MapView, not the home map.
        mapa = ((MapView) v(R.id.mv_mapa_percurso)).getMapa();
    }

    private List<Marker> paradas() {
        List<Marker> r = new ArrayList<>();
        for (Marker m : mapa.getMarcadores()) if (m.getTitle().contains("_")) r.add(m);
        return r;
    }

    private String janela(int id) {
        // Reads from the currently open info window, so a marker must have been tapped first.
        return ((TextView) mapa.getJanelaInfo().findViewById(id)).getText().toString();
    }

    @Test
    public void percursoDoDiaComParadasDetalhesEJanelas() {
        abrirPercurso();
        ((Spinner) v(R.id.sp_ativos)).setSelection(1); // Caminhão ABC-1D23
        ((TextView) v(R.id.tv_data_inicio)).setText(dia(-1));
        tocarEEsperar(R.id.bt_buscar_percurso);

        List<Marker> marcadores = mapa.getMarcadores(), paradas = paradas();
        // The start title inserts "20" after the first six characters, turning the two-digit year
        // into four; the end title keeps two digits.
        assertEquals(dia(-1).substring(0, 6) + "20" + dia(-1).substring(6) + " 00:00", marcadores.get(0).getTitle()); // start
        assertEquals(dia(-1) + " 23:55", marcadores.get(1).getTitle()); // end
        assertEquals(marcadores.size() - 2, paradas.size());
        assertEquals(String.valueOf(paradas.size()), texto(R.id.tv_numero_paradas));
        // One point every 5 minutes over 24 hours: 24 × 60 / 5 = 288.
        assertEquals(288, mapa.getLinhas().get(0).getPoints().size()); // a point every 5 minutes
        assertNotNull(mapa.getCamera());
        // Kilometres as an integer or with one decimal, either separator.
        assertTrue(texto(R.id.tv_total_percorrido).matches("\\d+([.,]\\d)? km"));
        assertEquals(View.VISIBLE, v(R.id.layout_temperatura).getVisibility());
        assertTrue(texto(R.id.tv_temperatura).endsWith("ºC"));
        assertTrue(texto(R.id.tv_data_ultima_comunicacao).startsWith(dia(0)));
        // The period runs from 00:00 to 23:59 of the chosen day.
        assertEquals(dia(-1) + " 00:00 a " + dia(-1) + " 23:59", texto(R.id.tv_periodo));

        Marker cliente = null;
        for (Marker m : paradas) if (m.getTitle().endsWith("_Supermercado Bom Preço")) cliente = m;
        mapa.clicarMarcador(cliente);
        // Parts: [0] time, [1] minutes stopped, [2] client.
        String[] titulo = cliente.getTitle().split("_");
        assertEquals(titulo[0], janela(R.id.tv_data_hora));
        assertEquals(titulo[1] + " minutos", janela(R.id.tv_tempo_parado));
        assertEquals("Supermercado Bom Preço", janela(R.id.tv_cliente));
        mapa.clicarMarcador(marcadores.get(0));
        assertEquals(marcadores.get(0).getTitle(), janela(R.id.tv_data_hora));
        // Markers made by hand reuse the stop's time and client. 1440 minutes prints "1 dia " with
        // a trailing space, and 61 prints singular hour and minute.
        for (String[] duracao : new String[][]{{"1440", "1 dia "}, {"61", "1 hora 1 minuto"}}) { // a stop of whole days; of an hour and a minute
            mapa.clicarMarcador(mapa.addMarker(new MarkerOptions().position(cliente.getPosition()).title(titulo[0] + "_" + duracao[0] + "_" + titulo[2])));
            assertEquals(duracao[1], janela(R.id.tv_tempo_parado));
        }

        v(R.id.cb_mov_patio).performClick(); // stops in the yard count too
        // Counted from the earlier list before the new search replaces the markers.
        int semPatio = paradas.size();
        tocarEEsperar(R.id.bt_buscar_percurso);
        assertTrue(paradas().size() > semPatio);
    }

    @Test
    public void semAtivoESemPercurso() {
        abrirPercurso();
        // With no asset chosen a toast shows and no search is made.
        v(R.id.bt_buscar_percurso).performClick();
        assertEquals("Selecione um ativo", ShadowToast.getTextOfLatestToast());

        ((Spinner) v(R.id.sp_ativos)).setSelection(1);
        ((TextView) v(R.id.tv_data_inicio)).setText(dia(-10));
        tocarEEsperar(R.id.bt_buscar_percurso);
        assertEquals("Ativo não possui percurso nesse período", ShadowToast.getTextOfLatestToast());
        // A period without a route clears the map and hides the detail panel.
        assertEquals(0, mapa.getMarcadores().size());
        assertEquals(View.GONE, v(R.id.layout_detalhe_percurso).getVisibility());

        ((TextView) v(R.id.tv_data_inicio)).setText(dia(-1));
        v(R.id.bt_buscar_percurso).performClick();
        shadowOf(main).clickMenuItem(R.id.menu_mapa); // the screen is left before the route arrives,
        esperarTarefas(); // which is then dropped
    }

    @Test
    public void seletoresRespondemAoPercurso() throws Exception {
        abrirPercurso();
        // The date fields' layouts are what the shared picker check taps.
        escolherNosSeletores(R.id.layout_data_inicio, R.id.layout_data_fim);
    }
}
