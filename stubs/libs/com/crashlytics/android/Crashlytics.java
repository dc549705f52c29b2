// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics, not served by the registry here). Written
// from the app's callers; keys and the user id are kept in memory for a run to read.
package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

/** Crash-report keys. */
public class Crashlytics {
    private static final Map<String, String> valores = new HashMap<>();
    private static String usuario;

    public static synchronized void setString(String chave, String valor) {
        valores.put(chave, valor);
    }

    public static synchronized void setUserIdentifier(String identificador) {
        usuario = identificador;
    }

    /** Not in the real API: the value set for a key. */
    public static synchronized String getString(String chave) {
        return valores.get(chave);
    }

    /** Not in the real API: the user id set. */
    public static synchronized String getUserIdentifier() {
        return usuario;
    }
}
