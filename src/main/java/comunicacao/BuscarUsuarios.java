/*
 * Callback receiving a list of users, or null when the fetch failed.
 */
package comunicacao;

import java.util.List;

import negocio.Usuario;

/**
 * Interface de callback.
 */
public interface BuscarUsuarios {
    void RetornoUsuarios(List<Usuario> usuarios);
}
