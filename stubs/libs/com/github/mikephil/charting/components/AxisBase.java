// Stand-in for com.github.mikephil.charting.components.AxisBase
// (MPAndroidChart, not served by the registry here). Written from the app's callers.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** An axis: range, limit lines, label formatter, grid and label switches. */
public abstract class AxisBase {
    private final List<LimitLine> limitLines = new ArrayList<>();
    private float axisMinimum, axisMaximum;
    private boolean drawGridLines = true, drawLabels = true;
    private IAxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /**
     * Returns null until setValueFormatter is given one in this stub, unlike MPAndroidChart, which
     * makes a default formatter when none is set.
     */
    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
