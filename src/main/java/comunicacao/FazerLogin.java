/*
 * Callback that FazerLoginTask calls on the UI thread with the login's HTTP status.
 */
package comunicacao;

public interface FazerLogin {
    public void RetornoLogin(int statusResposta);
}
