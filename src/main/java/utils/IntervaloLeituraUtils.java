package utils;

import java.util.Arrays;
import java.util.List;

/**
 * Reading intervals offered in the filters, as "HH:mm". The text is shown as is and sent as is in
 * the "intervalo" parameter; index 4 (30 minutes) is the screens' default.
 */
public class IntervaloLeituraUtils {

    public static List<String> getListaIntervalos() {
        return Arrays.asList("00:01", "00:05", "00:10", "00:15", "00:30", "01:00", "02:00");
    }
}
