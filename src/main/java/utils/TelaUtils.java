/*
 * Reads the default display's metrics through an activity's window manager; the height helper
 * takes only heightPixels from that same fresh measurement.
 */
package utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measures in pixels.
 */
public class TelaUtils {

    public static DisplayMetrics buscarMedidasDaTela(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int buscarAlturaDaTela(Activity activity) {
        return buscarMedidasDaTela(activity).heightPixels;
    }
}
