// Stand-in for com.github.mikephil.charting.formatter.IAxisValueFormatter
// (MPAndroidChart, not served by the registry here). Written from the app's callers.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Turns an axis value into its label. */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
