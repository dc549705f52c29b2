/*
 * Persists user profiles in USUARIO and rebuilds Usuario objects by joining each row to EMPRESA on
 * the establishment code, all through the shared BancoDeDados helper. Booleans are written as 1 or
 * 0, and the email is lowercased on every write. Reads depend on EmpresaDB having saved the
 * matching company, because the join drops users with no such row. New users go through
 * salvarUsuario and existing ones through atualizarUsuario; excluirUsuario clears the table.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import negocio.Empresa;
import negocio.Usuario;

public class UsuarioDB {

    private static UsuarioDB instancia;
    private Context context;

    private UsuarioDB(Context context) {
        this.context = context;
    }

    /**
     * Created lazily; it keeps the context from its first caller.
     */
    public static UsuarioDB getInstancia(Context context) {
        if (instancia == null) {
            instancia = new UsuarioDB(context);
        }
        return instancia;
    }

    /**
     * Stores only the establishment code of the user's company, so the user's Empresa must be
     * non-null. The company itself must be saved through EmpresaDB for buscarUsuario to find this
     * user. There is no duplicate check: calling this twice leaves two rows.
     */
    public void salvarUsuario(Usuario usuario) {

        ContentValues values = new ContentValues();
        values.put("USCODIGO", usuario.getCodigo());
        values.put("USCODESTAB", usuario.getEmpresa().getCodigoEstabelecimento());
        values.put("USNOME", usuario.getNome());
        values.put("USEMAIL", usuario.getEmail().toLowerCase());
        values.put("USSENHA", usuario.getSenha());
        values.put("USFLAGACESSOGRAFICO", usuario.possuiAcessoGrafico() ? 1 : 0);
        values.put("USFLAGACESSOLOGISTICA", usuario.possuiAcessoLogistica() ? 1 : 0);
        values.put("USFLAGACESSORELATORIO", usuario.possuiAcessoRelatorio() ? 1 : 0);
        values.put("USFLAGADM", usuario.ehAdm() ? 1 : 0);

        SQLiteDatabase db = BancoDeDados.getInstancia(context).getWritableDatabase();
        db.insert("USUARIO", null, values);

    }

    /**
     * Returns the first joined row as a Usuario. It returns null when the table is empty, when no
     * EMPRESA row shares the user's establishment code, or on an exception; for example, a user
     * stored with USCODESTAB 7 and companies only for establishment 3 yields null.
     */
    public Usuario buscarUsuario() {

        try{
            SQLiteDatabase db = BancoDeDados.getInstancia(context).getReadableDatabase();
            // The join is written as a WHERE over the cross product, so each user appears once for
            // every company with a matching establishment code.
            Cursor cursor = db.rawQuery("SELECT USCODIGO, USCODESTAB, USNOME, USEMAIL, USSENHA, USFLAGADM, USFLAGACESSOGRAFICO," +
                    " USFLAGACESSOLOGISTICA, USFLAGACESSORELATORIO, EMCODEMPRESA, EMCODESTABELECIMENTO, EMNOMEEMPRESA FROM USUARIO, EMPRESA WHERE USCODESTAB = EMCODESTABELECIMENTO", null);
            if (cursor.moveToFirst()){
                Usuario usuario;

                int codigoUsuario = cursor.getInt(cursor.getColumnIndex("USCODIGO"));
                String nome = cursor.getString(cursor.getColumnIndex("USNOME"));
                String email = cursor.getString(cursor.getColumnIndex("USEMAIL"));
                String senha = cursor.getString(cursor.getColumnIndex("USSENHA"));
                // Only a stored 1 counts as true; any other value reads back as false.
                boolean ehAdm = cursor.getInt(cursor.getColumnIndex("USFLAGADM")) == 1;
                boolean possuiAcessoGrafico = cursor.getInt(cursor.getColumnIndex("USFLAGACESSOGRAFICO")) == 1;
                boolean possuiAcessoLogistica = cursor.getInt(cursor.getColumnIndex("USFLAGACESSOLOGISTICA")) == 1;
                boolean possuiAcessoRelatorio = cursor.getInt(cursor.getColumnIndex("USFLAGACESSORELATORIO")) == 1;
                int codigoEstabelecimento = cursor.getInt(cursor.getColumnIndex("EMCODESTABELECIMENTO"));
                int codigoEmpresa = cursor.getInt(cursor.getColumnIndex("EMCODEMPRESA"));
                String nomeEmpresa = cursor.getString(cursor.getColumnIndex("EMNOMEEMPRESA"));

                // Closed before the object is built because the early return below skips the close
                // at the end of the block.
                cursor.close();


                usuario = new Usuario(codigoUsuario, new Empresa(codigoEmpresa, codigoEstabelecimento, nomeEmpresa), nome, email, senha,
                        ehAdm, possuiAcessoGrafico, possuiAcessoLogistica, possuiAcessoRelatorio);

                return usuario;
            }
            cursor.close();

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns one Usuario per joined row: an empty list when nothing matches, and null when the
     * query throws, whereas buscarEmpresas returns a partial list instead. Two EMPRESA rows with
     * the same establishment code make each of its users appear twice.
     */
    public List<Usuario> buscarUsuarios() {

        List<Usuario> listaUsuarios = new ArrayList<>();
        try{
            SQLiteDatabase db = BancoDeDados.getInstancia(context).getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT USCODIGO, USCODESTAB, USNOME, USEMAIL, USSENHA, USFLAGADM, USFLAGACESSOGRAFICO," +
                    " USFLAGACESSOLOGISTICA, USFLAGACESSORELATORIO, EMCODEMPRESA, EMCODESTABELECIMENTO, EMNOMEEMPRESA FROM USUARIO, EMPRESA WHERE USCODESTAB = EMCODESTABELECIMENTO", null);
            while (cursor.moveToNext()){

                Usuario usuario;

                int codigoUsuario = cursor.getInt(cursor.getColumnIndex("USCODIGO"));
                String nome = cursor.getString(cursor.getColumnIndex("USNOME"));
                String email = cursor.getString(cursor.getColumnIndex("USEMAIL"));
                String senha = cursor.getString(cursor.getColumnIndex("USSENHA"));
                boolean ehAdm = cursor.getInt(cursor.getColumnIndex("USFLAGADM")) == 1;
                boolean possuiAcessoGrafico = cursor.getInt(cursor.getColumnIndex("USFLAGACESSOGRAFICO")) == 1;
                boolean possuiAcessoLogistica = cursor.getInt(cursor.getColumnIndex("USFLAGACESSOLOGISTICA")) == 1;
                boolean possuiAcessoRelatorio = cursor.getInt(cursor.getColumnIndex("USFLAGACESSORELATORIO")) == 1;
                int codigoEstabelecimento = cursor.getInt(cursor.getColumnIndex("EMCODESTABELECIMENTO"));
                int codigoEmpresa = cursor.getInt(cursor.getColumnIndex("EMCODEMPRESA"));
                String nomeEmpresa = cursor.getString(cursor.getColumnIndex("EMNOMEEMPRESA"));

                usuario = new Usuario(codigoUsuario, new Empresa(codigoEmpresa, codigoEstabelecimento, nomeEmpresa), nome, email, senha,
                        ehAdm, possuiAcessoGrafico, possuiAcessoLogistica, possuiAcessoRelatorio);

                listaUsuarios.add(usuario);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return listaUsuarios;
    }

    /**
     * Rows are matched on the user's current code and establishment code, which are also written
     * back unchanged. If no row matches, nothing is updated and no row is inserted.
     */
    public void atualizarUsuario(Usuario usuario) {

        ContentValues values = new ContentValues();
        values.put("USCODIGO", usuario.getCodigo());
        values.put("USCODESTAB", usuario.getEmpresa().getCodigoEstabelecimento());
        values.put("USNOME", usuario.getNome());
        values.put("USEMAIL", usuario.getEmail().toLowerCase());
        values.put("USSENHA", usuario.getSenha());
        values.put("USFLAGACESSOGRAFICO", usuario.possuiAcessoGrafico() ? 1 : 0);
        values.put("USFLAGACESSOLOGISTICA", usuario.possuiAcessoLogistica() ? 1 : 0);
        values.put("USFLAGACESSORELATORIO", usuario.possuiAcessoRelatorio() ? 1 : 0);
        values.put("USFLAGADM", usuario.ehAdm() ? 1 : 0);

        String where = "USCODIGO = ? AND USCODESTAB = ?";
        // Both keys are bound as strings; for example, code 12 and establishment 5 become "12" and
        // "5".
        String[] parametros = new String[]{usuario.getCodigo()+"", usuario.getEmpresa().getCodigoEstabelecimento()+""};

        SQLiteDatabase db = BancoDeDados.getInstancia(context).getWritableDatabase();
        db.update("USUARIO", values, where, parametros);

    }

    /**
     * Deletes every user row regardless of code and leaves EMPRESA untouched.
     */
    public void excluirUsuario() {
        SQLiteDatabase db = BancoDeDados.getInstancia(context).getWritableDatabase();
        db.delete("USUARIO", null, null);

    }

}
