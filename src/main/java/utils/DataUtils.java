package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Date helpers for the period filters.
 */
public class DataUtils {

    private static final long DIA_MS = 24L * 60 * 60 * 1000;

    /**
     * Parses "dd/MM/yy HH:mm" in the device's time zone into epoch millis; text that does not
     * parse gives 0.
     */
    public static long formatarDataHoraPeriodo(String dataHora) {
        try {
            return new SimpleDateFormat("dd/MM/yy HH:mm").parse(dataHora).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Number of days, counted from inicio, that it takes to cover up to fim, as text: whole days
     * between them plus one, so any period shorter than a day gives "1" and 01/03 00:00 to 03/03
     * 23:59 gives "3".
     */
    public static String diferencaEmDiasEntre(long inicio, long fim) {
        return Long.toString(Math.max(0, fim - inicio) / DIA_MS + 1);
    }
}
