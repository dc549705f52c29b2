/*
 * Chart entry with a name, a value and a second value keyed value2.
 */
package negocio;

import com.anychart.chart.common.dataentry.ValueDataEntry;

public class DadoGrafico extends ValueDataEntry {
    public DadoGrafico(String name, Number value, Number value2) {
        super(name, value);
        setValue("value2", value2);
    }
}
