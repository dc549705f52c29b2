// Stand-in for com.github.mikephil.charting.components.Description
// (MPAndroidChart, not served by the registry here). Written from the app's callers.
package com.github.mikephil.charting.components;

/** The chart's description text. */
public class Description {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
