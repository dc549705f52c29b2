// Stand-in for com.github.mikephil.charting.components.YAxis
// (MPAndroidChart, not served by the registry here). Written from the app's callers.
package com.github.mikephil.charting.components;

/** A vertical axis. */
public class YAxis extends AxisBase {
}
