/*
 * Keeps companies in the EMPRESA table through the shared BancoDeDados helper: they are inserted
 * one at a time, read back as a list and wiped all at once. UsuarioDB joins these rows to USUARIO
 * by establishment code, so a user is read back only when a company with the same establishment
 * code is stored here.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import negocio.Empresa;

public class EmpresaDB {


    private static EmpresaDB instancia;
    private Context context;

    private EmpresaDB(Context context) {
        this.context = context;
    }

    /**
     * Created lazily; it keeps the context from its first caller.
     */
    public static EmpresaDB getInstancia(Context context) {
        if (instancia == null) {
            instancia = new EmpresaDB(context);
        }
        return instancia;
    }

    /**
     * A plain insert with no duplicate check. Saving the same company twice yields two rows, and
     * UsuarioDB.buscarUsuarios then returns each of that establishment's users twice.
     */
    public void salvarEmpresa(Empresa empresa) {

        ContentValues values = new ContentValues();
        values.put("EMCODEMPRESA", empresa.getCodigoEmpresa());
        values.put("EMCODESTABELECIMENTO", empresa.getCodigoEstabelecimento());
        values.put("EMNOMEEMPRESA", empresa.getNome());

        SQLiteDatabase db = BancoDeDados.getInstancia(context).getWritableDatabase();
        db.insert("EMPRESA", null, values);
    }

    /**
     * Reads every row in table order. On an exception the rows read so far are still returned, so
     * the result is never null but may be partial or empty.
     */
    public List<Empresa> buscarEmpresas(){
        List<Empresa> listaEmpresas = new ArrayList<>();

        try{
            SQLiteDatabase db = BancoDeDados.getInstancia(context).getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT EMCODEMPRESA, EMCODESTABELECIMENTO, EMNOMEEMPRESA FROM EMPRESA", null);

            while (cursor.moveToNext()){
                int codigoEmpresa = cursor.getInt(cursor.getColumnIndex("EMCODEMPRESA"));
                String nome = cursor.getString(cursor.getColumnIndex("EMNOMEEMPRESA"));
                int codigoEstabelecimento = cursor.getInt(cursor.getColumnIndex("EMCODESTABELECIMENTO"));

                Empresa empresa = new Empresa(codigoEmpresa, codigoEstabelecimento, nome);

                listaEmpresas.add(empresa);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return listaEmpresas;
    }


    /**
     * Deletes every company row. Afterwards UsuarioDB.buscarUsuario returns null until a matching
     * company is saved again.
     */
    public void excluirEmpresas(){
        SQLiteDatabase db = BancoDeDados.getInstancia(context).getWritableDatabase();
        db.delete("EMPRESA", null, null);
    }

}
