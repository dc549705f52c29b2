/*
 * Keeps one shared instance, created on the first getInstancia call; the context argument plays no
 * part in creating it.
 */
package utils;

import android.content.Context;

/**
 * Single instance that owns the app's notifications.
 */
public class NotificationController {

    private static NotificationController instancia;

    public static NotificationController getInstancia(Context context) {
        if (instancia == null) {
            instancia = new NotificationController();
        }
        return instancia;
    }
}
