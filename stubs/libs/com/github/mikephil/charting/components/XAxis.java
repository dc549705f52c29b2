// Stand-in for com.github.mikephil.charting.components.XAxis
// (MPAndroidChart, not served by the registry here). Written from the app's callers.
package com.github.mikephil.charting.components;

/** The horizontal axis. */
public class XAxis extends AxisBase {
}
