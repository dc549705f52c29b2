// Stand-in for com.anychart.chart.common.dataentry.ValueDataEntry (AnyChart, not served by the registry here).
// Written from the app's callers.
package com.anychart.chart.common.dataentry;

import java.util.LinkedHashMap;
import java.util.Map;

/** A chart entry: values by key, "x" and "value" from the constructor. */
public class ValueDataEntry {
    private final Map<String, Object> valores = new LinkedHashMap<>();

    public ValueDataEntry(String x, Number value) {
        valores.put("x", x);
        valores.put("value", value);
    }

    public void setValue(String chave, Number valor) {
        valores.put(chave, valor);
    }

    /** Not in the real API: the value held under a key. */
    public Object getValue(String chave) {
        return valores.get(chave);
    }
}
