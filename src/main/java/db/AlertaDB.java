/*
 * Stores alerts in the ALERTA table of the shared database from BancoDeDados and reads them back.
 * One instance, created on the first getInstancia call, keeps that call's Context, and every
 * method reaches the database through it. salvarAlerta inserts an alert without its code.
 * buscarAlerta recovers that code by matching the stored fields, and marcarAlertaLido needs the
 * code to set the read timestamp. A read timestamp of 0 marks an unread alert, which is what
 * getQtdNaoLidos counts.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import negocio.Alerta;

public class AlertaDB {

    private Context context;
    private static AlertaDB instancia;

    private AlertaDB(Context context){

        this.context = context;

    }

    /**
     * Synchronized so two threads cannot both see null and each build an instance; a Context
     * passed after the first call is ignored.
     */
    public synchronized static AlertaDB getInstancia(Context context){

        if (instancia == null) {

            instancia = new AlertaDB(context);

        }

        return instancia;

    }

    /**
     * ALCODIGO is not put, so the alert's codigo is left as it was; the row id returned by insert
     * is discarded and a failed insert is not reported.
     */
    public void salvarAlerta(Alerta alerta) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("ALDESCRICAO", alerta.getDescricao());
        contentValues.put("ALATIVO", alerta.getAtivo());
        contentValues.put("ALTIPO", alerta.getTipo());
        contentValues.put("ALDATA", alerta.getDataAlertaInMillis());
        // A read date of 0 makes getQtdNaoLidos count this alert as unread.
        contentValues.put("ALLIDO", alerta.getDataLeituraInMillis());

        SQLiteDatabase writableDatabase = BancoDeDados.getInstancia(context).getWritableDatabase();

        writableDatabase.insert("ALERTA", null, contentValues);

    }

    /**
     * Only ALLIDO changes, on the row whose ALCODIGO equals the alert's codigo, so the code must
     * already be set, for example by buscarAlerta.
     */
    public void marcarAlertaLido(Alerta alerta) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("ALLIDO", alerta.getDataLeituraInMillis());

        SQLiteDatabase writableDatabase = BancoDeDados.getInstancia(context).getWritableDatabase();

        String[] args = {"" + alerta.getCodigo()};

        writableDatabase.update("ALERTA", contentValues, "ALCODIGO = ?", args);

    }

    public Alerta buscarAlerta(Alerta alerta){

        String sql = "SELECT ALCODIGO " +
                     "  FROM ALERTA " +
                     "  WHERE ALDESCRICAO = ? " +
                     "  AND ALATIVO = ? " +
                     "  AND ALDATA = " + alerta.getDataAlertaInMillis() + " " +
                     "  AND ALTIPO = " + alerta.getTipo();

        // Both values are bound as text; "" + null gives the string "null", so a null description
        // is compared as that text.
        String[] args = {"" + alerta.getDescricao(), "" + alerta.getAtivo()};

        try {

            // An alert that already has a non-zero code is returned as is, without a query.
            if (alerta.getCodigo() == 0){

                SQLiteDatabase readableDatabase = BancoDeDados.getInstancia(context).getReadableDatabase();

                Cursor cursor = readableDatabase.rawQuery(sql, args);

                // If several identical rows match, the code of the last row returned is used. If
                // none match, getInt throws, the cursor is still closed and the catch makes the
                // method return null.
                try {
                    cursor.moveToLast();

                    int codigo = cursor.getInt(0);

                    alerta.setCodigo(codigo);
                } finally {
                    cursor.close();
                }

            }

            return alerta;

        } catch(Exception e){

            e.printStackTrace();

        }

        return null;

    }

    /**
     * Builds a JSON array with one {chave, valor} object per INFO row linked to the alert's code;
     * no rows give an empty array and an error gives null.
     */
    private JsonArray buscarInfo(Alerta alerta){

        try {

            String sql = "SELECT INCHAVE, INVALOR " +
                    "  FROM INFO " +
                    "  WHERE INALCODIGO = '" + alerta.getCodigo() + "'";

            SQLiteDatabase readableDatabase = BancoDeDados.getInstancia(context).getReadableDatabase();

            Cursor cursor = readableDatabase.rawQuery(sql, null);

            JsonArray info = new JsonArray();

            while (cursor.moveToNext()){

                JsonObject infoAlerta = new JsonObject();

                String chave = cursor.getString(cursor.getColumnIndex("INCHAVE"));
                String valor = cursor.getString(cursor.getColumnIndex("INVALOR"));

                infoAlerta.addProperty("chave", chave);
                infoAlerta.addProperty("valor", valor);

                info.add(infoAlerta);

            }

            cursor.close();

            return info;

        } catch(Exception e){

            e.printStackTrace();

        }

        return null;

    }

    public void excluirAlertas(){

        try {

            SQLiteDatabase writableDatabase = BancoDeDados.getInstancia(context).getWritableDatabase();

            writableDatabase.delete("ALERTA", null, null);

        } catch(Exception e){

            e.printStackTrace();

        }

    }

    public int getQtdNaoLidos(){

        int qtd = 0;

        try {

            // Unread rows are those with ALLIDO = 0; COUNT yields a single row, and any error
            // leaves the result at 0.
            String sql = "SELECT COUNT(ALLIDO) " +
                         "  FROM ALERTA " +
                         "  WHERE ALLIDO = 0";

            SQLiteDatabase readableDatabase = BancoDeDados.getInstancia(context).getReadableDatabase();

            Cursor cursor = readableDatabase.rawQuery(sql, null);

            cursor.moveToFirst();

            qtd = cursor.getInt(0);

            cursor.close();

        } catch(Exception e){

            e.printStackTrace();

        }

        return qtd;

    }

}
