// Stand-in for com.github.mikephil.charting.components.Legend
// (MPAndroidChart, not served by the registry here). Written from the app's callers.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/** The chart's legend: on/off, placement and custom entries. */
public class Legend {
    public enum LegendForm { SQUARE }

    public enum LegendVerticalAlignment { TOP }

    private boolean enabled = true;
    private LegendVerticalAlignment verticalAlignment;
    private List<LegendEntry> entries = new ArrayList<>();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        this.verticalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setCustom(List<LegendEntry> entries) {
        this.entries = entries;
    }

    /** The custom entries (empty until setCustom). */
    public List<LegendEntry> getEntries() {
        return entries;
    }
}
