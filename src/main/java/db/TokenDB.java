/*
 * Stores a token string in the TOKEN table through the shared BancoDeDados helper. It has separate
 * insert and overwrite paths and a read that falls back to an empty string.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TokenDB {

    private static TokenDB instancia;
    private Context context;

    private TokenDB(Context context) {
        this.context = context;
    }

    /**
     * Created lazily; it keeps the context from its first caller.
     */
    public static TokenDB getInstancia(Context context) {
        if (instancia == null) {
            instancia = new TokenDB(context);
        }
        return instancia;
    }

    /**
     * Because TOTOKEN is the primary key, inserting a token already present makes
     * SQLiteDatabase.insert return -1 and leaves the table unchanged.
     */
    public void salvarToken(String token){

        ContentValues values = new ContentValues();
        values.put("TOTOKEN", token);

        SQLiteDatabase db = BancoDeDados.getInstancia(context).getWritableDatabase();
        db.insert("TOKEN", null, values);

    }

    /**
     * Updates every row with no filter and inserts nothing, so it has no effect on an empty table;
     * salvarToken must have stored a row first.
     */
    public void atualizarToken(String token){

        ContentValues values = new ContentValues();
        values.put("TOTOKEN", token);

        SQLiteDatabase db = BancoDeDados.getInstancia(context).getWritableDatabase();
        db.update("TOKEN", values, null, null);

    }

    /**
     * Reads only the first row and returns an empty string when none exists or the query throws.
     */
    public String buscarToken(){
        String token = "";
        try {
            String[] tokenColuna = new String[] {"TOTOKEN"};
            SQLiteDatabase db = BancoDeDados.getInstancia(context).getReadableDatabase();
            Cursor cursor = db.query("TOKEN", tokenColuna, null, null, null, null, null);
            if (cursor.moveToFirst())
                token = cursor.getString(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }
}
