// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase, not served by the registry here). Written from
// the app's callers; it counts sign-outs so a run can check them.
package com.google.firebase.auth;

/** The Firebase sign-in session. Tests reset it by nulling the static field "instancia". */
public class FirebaseAuth {
    private static FirebaseAuth instancia;
    private int saidas;

    public static synchronized FirebaseAuth getInstance() {
        if (instancia == null) instancia = new FirebaseAuth();
        return instancia;
    }

    public void signOut() {
        saidas++;
    }

    /** Not in the real API: how many times signOut was called. */
    public int getQuantidadeSaidas() {
        return saidas;
    }
}
