/*
 * Tests the telemetry chart screen, opened from a map marker option for asset 101 or from
 * MainActivity's menu, using the ApoioTelas steps to log in, read views and wait for the fetch
 * dialog. The first test fetches two days hourly without defrost readings and checks the per-day
 * temperature series, the limit lines and the humidity chart, which hides for an asset without
 * humidity. The second covers a fetch with no asset chosen, an empty period and a stopped server.
 * The third runs the shared picker script against this screen's own picker buttons.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytanor.waydataapp.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import utils.CustomBottomSheetBehavior;

public class GraficoTelemetriaFragmentTest extends ApoioTelas {

    /**
     * Turns limit lines into "label value" strings so a whole axis can be compared with one list.
     */
    private static List<String> linhas(List<LimitLine> l) {
        List<String> r = new ArrayList<>();
        for (LimitLine x : l) r.add(x.getLabel() + " " + x.getLimit());
        return r;
    }

    @Test
    public void graficoPorDiaComLimitesEUmidadeSoParaQuemTem() throws Exception {
        entrar();
        main.onMarkerOptionClick(MapsHomeFragment.OnMarkerOptionClickListener.OPTION_GRAFICO, 101);
        esperarBusca(); // opening with an asset searches today at once
        v(R.id.rb_periodo_entre).performClick();
        ((TextView) v(R.id.tv_data_inicio)).setText(dia(-2));
        ((TextView) v(R.id.tv_data_fim)).setText(dia(-1));
        ((Spinner) v(R.id.sp_intervalos)).setSelection(5); // 01:00
        v(R.id.cb_considerar_degelo).performClick(); // defrost readings left out
        tocarEEsperar(R.id.bt_buscar_leituras);

        LineChart temp = v(R.id.mp_temp_chart), umid = v(R.id.mp_umid_chart);
        List<ILineDataSet> dias = temp.getData().getDataSets();
        // Two selected days give one data set per day.
        assertEquals(2, dias.size());
        float max = -99;
        for (ILineDataSet d : dias) {
            assertEquals(24, d.getEntryCount()); // one an hour, the day's own
            for (int i = 0; i < 24; i++) max = Math.max(max, d.getEntryForIndex(i).getY());
        }
        // The days follow each other on the x axis: the first day's last point lies before the
        // second day's first.
        assertTrue(dias.get(0).getEntryForIndex(23).getX() < dias.get(1).getEntryForIndex(0).getX());
        assertTrue(max < -14); // base -18; a defrost reading would be near -9
        assertEquals(List.of("Média -18.0", "Temp. Máx. -15.0", "Temp. Mín. -22.0"), linhas(temp.getAxisLeft().getLimitLines()));
        // Day lines sit at each day's midnight in milliseconds as a float, the second 86 400 000
        // ms (one day) after the first, and each is labelled with the date's first five
        // characters, "dd/MM".
        long inicio = new SimpleDateFormat("dd/MM/yy").parse(dia(-2)).getTime();
        assertEquals(List.of(dia(-2).substring(0, 5) + " " + (float) inicio, dia(-1).substring(0, 5) + " " + (float) (inicio + 86400000L)),
                linhas(temp.getXAxis().getLimitLines())); // day lines
        assertEquals(View.VISIBLE, umid.getVisibility());
        assertEquals(2, umid.getData().getDataSets().size());
        assertEquals(List.of("Umid. Máx. 95.0", "Umid. Mín. 75.0"), linhas(umid.getAxisLeft().getLimitLines()));

        ((Spinner) v(R.id.sp_ativos)).setSelection(2); // Câmara Fria 02: no humidity
        tocarEEsperar(R.id.bt_buscar_leituras);
        assertEquals(View.GONE, umid.getVisibility());
        // Spinner position 2 selects another asset and refetches; its average line now reads 2.0
        // instead of -18.0.
        assertEquals("Média 2.0", linhas(temp.getAxisLeft().getLimitLines()).get(0));
    }

    @Test
    public void semAtivoSemDadosEErroDoServidor() {
        entrar();
        main.onMarkerOptionClick(MapsHomeFragment.OnMarkerOptionClickListener.OPTION_GRAFICO, 101); // searches today at once,
        shadowOf(main).clickMenuItem(R.id.menu_mapa); // but the screen is left before the readings arrive,
        esperarTarefas(); // which are then dropped
        // Opened again from the menu the screen has no asset selected, so the search button only
        // warns.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_grafico));
        v(R.id.bt_buscar_leituras).performClick();
        assertEquals("Selecione um ativo", ShadowToast.getTextOfLatestToast());

        ((Spinner) v(R.id.sp_ativos)).setSelection(1);
        ((TextView) v(R.id.tv_data_inicio)).setText(dia(-10));
        tocarEEsperar(R.id.bt_buscar_leituras);
        assertEquals("Não existem dados no período selecionado", ShadowToast.getTextOfLatestToast());
        LineChart temp = v(R.id.mp_temp_chart);
        // An empty result leaves the chart without data.
        assertNull(temp.getData());

        servidor.parar();
        ShadowToast.reset();
        ((TextView) v(R.id.tv_data_inicio)).setText(dia(-1));
        tocarEEsperar(R.id.bt_buscar_leituras);
        // With the server down the fetch fails, the chart stays empty, and any message shown
        // differs from the no-data one.
        assertNull(temp.getData());
        assertNotEquals("Não existem dados no período selecionado", ShadowToast.getTextOfLatestToast()); // not "no data"
        assertEquals(4, CustomBottomSheetBehavior.from(v(R.id.layoutFiltrosGrafico)).getState()); // filters still open
    }

    @Test
    public void seletoresRespondemAoGrafico() throws Exception {
        entrar();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_grafico));
        // This screen's own date-picker buttons are passed in; the script then uses the shared
        // date, time and clock views.
        escolherNosSeletores(R.id.iv_date_picker_inicio, R.id.iv_date_picker_fim);
    }
}
