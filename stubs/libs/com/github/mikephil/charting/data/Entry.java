// Stand-in for com.github.mikephil.charting.data.Entry
// (MPAndroidChart, not served by the registry here). Written from the app's callers.
package com.github.mikephil.charting.data;

/** One plotted point. */
public class Entry {
    private final float x, y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
