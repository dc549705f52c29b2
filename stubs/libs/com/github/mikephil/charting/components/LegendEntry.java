// Stand-in for com.github.mikephil.charting.components.LegendEntry
// (MPAndroidChart, not served by the registry here). Written from the app's callers.
package com.github.mikephil.charting.components;

/** One legend line. */
public class LegendEntry {
    public String label;
    public Legend.LegendForm form;
    public int formColor;
}
