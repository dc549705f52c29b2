// Stand-in for com.github.mikephil.charting.components.LimitLine
// (MPAndroidChart, not served by the registry here). Written from the app's callers.
package com.github.mikephil.charting.components;

/** A labelled line across the chart at a value of its axis. */
public class LimitLine {
    public enum LimitLabelPosition { LEFT_TOP }

    private final float limit;
    private final String label;
    private int lineColor;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineWidth(float width) {
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(float size) {
    }

    public void setLabelPosition(LimitLabelPosition position) {
    }
}
