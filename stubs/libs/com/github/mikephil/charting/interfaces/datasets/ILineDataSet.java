// Stand-in for com.github.mikephil.charting.interfaces.datasets.ILineDataSet
// (MPAndroidChart, not served by the registry here). Written from the app's callers.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A line series, as the chart reads it. */
public interface ILineDataSet {
    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();
}
