package utils;

import android.content.Context;

import db.CelularDB;
import db.UsuarioDB;

import negocio.Usuario;

/**
 * Opens and refreshes the stored session.
 */
public class LoginUtils {

    /**
     * Stores the user in place of any stored one and records the device id (READ_PHONE_STATE is
     * granted by then).
     */
    public static void login(Context context, Usuario usuario) {
        UsuarioDB usuarioDB = UsuarioDB.getInstancia(context);
        usuarioDB.excluirUsuario();
        usuarioDB.salvarUsuario(usuario);
        CelularDB.getInstace(context).salvarIMEI();
    }

    /**
     * After a silent login, refreshes the stored user's name, e-mail, password and rights.
     */
    public static void updateUser(Context context, Usuario usuario) {
        UsuarioDB.getInstancia(context).atualizarUsuario(usuario);
    }
}
