package fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytanor.waydataapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import activities.MainActivity;
import apoio.Ambiente;

/** The screen tests' steps: log in as Bruno (all rights), MainActivity, a screen's views, its fetch, its pickers. */
abstract class ApoioTelas extends Ambiente {

    protected MainActivity main;

    protected void entrar() {
        main = abrirMain(entrar("bruno@serraazul.example", "bruno123"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T v(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) main.findViewById(id);
    }

    protected String texto(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /** Waits until the fetch's progress dialog (the latest dialog) has closed. */
    protected static void esperarBusca() {
        Dialog progresso = ShadowDialog.getLatestDialog();
        esperar(() -> !progresso.isShowing());
    }

    protected void tocarEEsperar(int id) {
        v(id).performClick();
        esperarBusca();
    }

    /** Today plus dias, as the screens show dates ("dd/MM/yy"). */
    protected static String dia(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat("dd/MM/yy").format(c.getTime());
    }

    /**
     * The pickers answering the screen: start date, end date (limited by the start), an end time, a start
     * time after it (the end moves up) and earlier end times (refused); a start before the end is left
     * alone, and with the period ending on a later day the times are not ordered.
     */
    protected void escolherNosSeletores(int abreDataInicio, int abreDataFim) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -2);
        v(abreDataInicio).performClick();
        confirmar(d -> ((DatePickerDialog) d).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        assertEquals(dia(-2), texto(R.id.tv_data_inicio));

        c.add(Calendar.DAY_OF_MONTH, 1);
        v(abreDataFim).performClick();
        DatePickerDialog data = confirmar(d -> ((DatePickerDialog) d).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        assertEquals(new SimpleDateFormat("dd/MM/yy").parse(dia(-2)).getTime(), data.getDatePicker().getMinDate());
        assertEquals(dia(-1), texto(R.id.tv_data_fim));

        escolherHora(R.id.iv_relogio_fim, 9, 7);
        escolherHora(R.id.iv_relogio_inicio, 10, 5);
        assertEquals("10:05", texto(R.id.tv_hora_inicio));
        assertEquals("10:07", texto(R.id.tv_hora_fim));
        for (int[] hm : new int[][]{{9, 30}, {10, 4}}) { // an earlier hour, the same hour and an earlier minute
            ShadowToast.reset();
            escolherHora(R.id.iv_relogio_fim, hm[0], hm[1]);
            assertEquals("10:07", texto(R.id.tv_hora_fim));
            assertEquals("O horário final deve ser maior que o inicial", ShadowToast.getTextOfLatestToast());
        }
        escolherHora(R.id.iv_relogio_fim, 11, 20);
        escolherHora(R.id.iv_relogio_inicio, 10, 40); // earlier, with more minutes
        assertEquals("11:20", texto(R.id.tv_hora_fim));

        v(R.id.rb_periodo_entre).performClick(); // from two days ago to yesterday
        escolherHora(R.id.iv_relogio_fim, 9, 30);
        assertEquals("09:30", texto(R.id.tv_hora_fim));
        escolherHora(R.id.iv_relogio_inicio, 10, 50);
        assertEquals("09:30", texto(R.id.tv_hora_fim));
    }

    private void escolherHora(int abre, int hora, int minuto) {
        v(abre).performClick();
        confirmar(d -> ((TimePickerDialog) d).updateTime(hora, minuto));
    }

    /** Sets the open picker dialog and taps its OK button. */
    @SuppressWarnings("unchecked")
    private <D extends Dialog> D confirmar(java.util.function.Consumer<Dialog> ajuste) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ajuste.accept(d);
        ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (D) d;
    }
}
