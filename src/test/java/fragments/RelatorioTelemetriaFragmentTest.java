/*
 * Drives the telemetry report screen. The first test opens it for asset 101 through MainActivity's
 * marker-option callback, which fetches today at once. It then searches a chosen day and checks
 * rows newest first with alternating colours, an empty list for a day with no readings, and the
 * toast when the server is stopped. The second test runs the shared date-picker check on this
 * screen.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytanor.waydataapp.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class RelatorioTelemetriaFragmentTest extends ApoioTelas {

    private static String celula(RecyclerView rv, int linha, int id) {
        // Reads a laid-out child row, so only the first visible rows can be checked.
        return ((TextView) rv.getChildAt(linha).findViewById(id)).getText().toString();
    }

    @Test
    public void leiturasDoDiaEmLinhasAlternadas() {
        entrar();
        main.onMarkerOptionClick(MapsHomeFragment.OnMarkerOptionClickListener.OPTION_RELATORIO, 101);
        esperarBusca(); // opening with an asset searches today at once
        ((TextView) v(R.id.tv_data_inicio)).setText(dia(-1)); // "neste dia": 00:00 to 23:59 of that day
        tocarEEsperar(R.id.bt_buscar_leituras);

        // The end date follows the start date, making a one-day search.
        assertEquals(dia(-1), texto(R.id.tv_data_fim));
        RecyclerView rv = v(R.id.rvLeituras);
        // Two readings an hour for 24 hours: 48 rows.
        assertEquals(48, rv.getAdapter().getItemCount()); // every 30 minutes, newest first
        assertEquals(dia(-1) + " 23:30", celula(rv, 0, R.id.tv_data_hora));
        assertEquals(dia(-1) + " 23:00", celula(rv, 1, R.id.tv_data_hora));
        // Temperature like "-18.4ºC"; humidity with one decimal and "%".
        assertTrue(celula(rv, 0, R.id.tv_temperatura).matches("-1\\d\\.\\dºC"));
        assertTrue(celula(rv, 0, R.id.tv_umidade).matches("\\d+\\.\\d%"));
        for (int i = 0; i < 4; i++)
            assertEquals(i % 2 == 0 ? 0xFFFFFFFF : 0xFFE0E0E0, ((ColorDrawable) rv.getChildAt(i).getBackground()).getColor());

        ((TextView) v(R.id.tv_data_inicio)).setText(dia(-10));
        tocarEEsperar(R.id.bt_buscar_leituras);
        // A period without readings just empties the list.
        assertEquals(0, rv.getAdapter().getItemCount()); // no readings: an empty list
        servidor.parar();
        tocarEEsperar(R.id.bt_buscar_leituras);
        // The message is checked after the request fails against the stopped server.
        assertEquals("Ativo não possui leituras nesse período", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seletoresRespondemAoRelatorio() throws Exception {
        entrar();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_relatorio));
        escolherNosSeletores(R.id.iv_date_picker_inicio, R.id.iv_date_picker_fim);
    }
}
