/*
 * Stores Ativo objects in the ATIVO table of the shared BancoDeDados database and rebuilds them
 * from it. salvarAtivo flattens an Ativo into one row, including its last GPS point, last
 * temperature reading, reading type and asset type. atualizarAtivo rewrites that row in place,
 * matched on ATCODIGOSENSOR. Each reader maps rows back the same way, by column name, into new
 * Ativo, PontoGPS, LeituraTelemetria and TipoAtivo objects, and they differ only in their WHERE
 * clause. One instance, created on the first getInstancia call, keeps that call's Context for all
 * later access.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import negocio.Ativo;
import negocio.LeituraTelemetria;
import negocio.PontoGPS;
import negocio.TipoAtivo;

import utils.EnumeradoresUtils;

public class AtivoDB {

    private Context context;
    /**
     * Held in a static field, so after the first getInstancia every caller shares this object and
     * its Context.
     */
    private static AtivoDB instancia;

    private AtivoDB(Context context){

        this.context = context;

    }

    /**
     * The first Context given is kept and later ones are ignored.
     */
    public static AtivoDB getInstancia(Context context){

        if (instancia == null){

            instancia = new AtivoDB(context);

        }

        return instancia;

    }

    /**
     * getUltimaCoordenada, getTipoLeitura and getTipoAtivo are dereferenced without checks, so
     * each must be non-null; nothing here catches an exception, so it reaches the caller.
     */
    public void salvarAtivo(Ativo ativo) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("ATCODIGOSENSOR", ativo.getCodigo());
        contentValues.put("ATNOME", ativo.getNome());
        contentValues.put("ATULTIMALATITUDE", ativo.getUltimaCoordenada().getLatitude());
        contentValues.put("ATULTIMALONGITUDE", ativo.getUltimaCoordenada().getLongitude());
        contentValues.put("ATULTIMAVELOCIDADE", ativo.getUltimaCoordenada().getVelocidade());
        // The four GPS fields come from one PontoGPS and are read back into a new PontoGPS in the
        // same order: latitude, longitude, speed, date.
        contentValues.put("ATDATAULTIMACOORDENADA", ativo.getUltimaCoordenada().getData());
        contentValues.put("ATDATAULTIMACOMUNICACAO", ativo.getDataUltimaComunicacao());

        // The last reading is optional: without it the two temperature columns are left out, and
        // after a replace they take the table defaults rather than the previous values, because
        // SQLite's REPLACE deletes the old row before inserting the new one.
        if (ativo.getUltimaLeitura() != null) {

            contentValues.put("ATULTIMATEMPERATURA", ativo.getUltimaLeitura().getTemperatura());
            contentValues.put("ATDATAULTIMATEMPERATURA", ativo.getUltimaLeitura().getData());

        }

        // Stored as the status code, the same integer that buscarAtivos(TIPO_LEITURA_ATIVO) and
        // buscarQtdAtivosPorTipo compare ATCODIGOTIPOLEITURA against.
        contentValues.put("ATCODIGOTIPOLEITURA", ativo.getTipoLeitura().getStatusCode());
        contentValues.put("ATCODIGOTIPO", ativo.getTipoAtivo().getCodigo());
        // The asset type is split into a code column and an image column and rebuilt on read as
        // new TipoAtivo(code, image).
        contentValues.put("ATIMAGEM", ativo.getTipoAtivo().getImagem());
        contentValues.put("ATTEMPERATURAMAX", ativo.getTemperaturaMax());
        contentValues.put("ATTEMPERATURAMIN", ativo.getTemperaturaMin());
        contentValues.put("ATTEMPERATURAMEDIA", ativo.getTemperaturaMedia());
        contentValues.put("ATUMIDADEMAX", ativo.getUmidadeMax());
        contentValues.put("ATUMIDADEMIN", ativo.getUmidadeMin());
        // Written as 1 or 0; the readers treat only 1 as true.
        contentValues.put("ATHASUMIDADE", ativo.getHasUmidade() ? 1 : 0);

        SQLiteDatabase writableDatabase = BancoDeDados.getInstancia(context).getWritableDatabase();

        // CONFLICT_REPLACE makes this an insert-or-overwrite: a row that clashes with an existing
        // one on a unique constraint replaces it instead of failing.
        writableDatabase.insertWithOnConflict("ATIVO", null,
                contentValues, SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Returns every stored asset, in whatever order SQLite yields them. The list is created before
     * the try, so on an error the caller gets the assets read so far, possibly none, but never
     * null.
     */
    public List<Ativo> buscarAtivos(){

        List<Ativo> ativos = new ArrayList<>();

        try {

            SQLiteDatabase readableDatabase = BancoDeDados.getInstancia(context).getReadableDatabase();

            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM ATIVO", null);

            // Each column is looked up by name on every row, so the mapping does not depend on the
            // column order of the table.
            while(cursor.moveToNext()){
                int codigo = cursor.getInt(cursor.getColumnIndex("ATCODIGOSENSOR"));
                String nome = cursor.getString(cursor.getColumnIndex("ATNOME"));
                double ultimaLatitude = cursor.getDouble(cursor.getColumnIndex("ATULTIMALATITUDE"));
                double ultimaLongitude = cursor.getDouble(cursor.getColumnIndex("ATULTIMALONGITUDE"));
                int ultimaVelocidade = cursor.getInt(cursor.getColumnIndex("ATULTIMAVELOCIDADE"));
                long dataUltimaCoordenada = cursor.getLong(cursor.getColumnIndex("ATDATAULTIMACOORDENADA"));
                double ultimaTemperatura = cursor.getDouble(cursor.getColumnIndex("ATULTIMATEMPERATURA"));
                long dataUltimaTemperatura = cursor.getLong(cursor.getColumnIndex("ATDATAULTIMATEMPERATURA"));
                long dataUltimaComunicacao = cursor.getLong(cursor.getColumnIndex("ATDATAULTIMACOMUNICACAO"));
                int codigoTipoAtivo = cursor.getInt(cursor.getColumnIndex("ATCODIGOTIPO"));
                String imagem = cursor.getString(cursor.getColumnIndex("ATIMAGEM"));
                int codigoTipoLeitura = cursor.getInt(cursor.getColumnIndex("ATCODIGOTIPOLEITURA"));
                double temperaturaMax = cursor.getDouble(cursor.getColumnIndex("ATTEMPERATURAMAX"));
                double temperaturaMin = cursor.getDouble(cursor.getColumnIndex("ATTEMPERATURAMIN"));
                double temperaturaMedia = cursor.getDouble(cursor.getColumnIndex("ATTEMPERATURAMEDIA"));
                double umidadeMax = cursor.getDouble(cursor.getColumnIndex("ATUMIDADEMAX"));
                double umidadeMin = cursor.getDouble(cursor.getColumnIndex("ATUMIDADEMIN"));
                boolean hasUmidade = cursor.getInt(cursor.getColumnIndex("ATHASUMIDADE")) == 1;

                Ativo ativo = new Ativo();

                ativo.setCodigo(codigo);
                ativo.setNome(nome);
                ativo.setUltimaCoordenada(new PontoGPS(ultimaLatitude, ultimaLongitude, ultimaVelocidade, dataUltimaCoordenada));
                // A LeituraTelemetria is always built, even for a row saved without a reading, so
                // assets from this method never have a null ultimaLeitura.
                ativo.setUltimaLeitura(new LeituraTelemetria(ultimaTemperatura, dataUltimaTemperatura));
                ativo.setTipoAtivo(new TipoAtivo(codigoTipoAtivo, imagem));
                // The stored integer code goes back through setTipoLeitura, the counterpart of the
                // getTipoLeitura().getStatusCode() used when writing.
                ativo.setTipoLeitura(codigoTipoLeitura);
                ativo.setTemperaturaMax(temperaturaMax);
                ativo.setTemperaturaMin(temperaturaMin);
                ativo.setTemperaturaMedia(temperaturaMedia);
                ativo.setUmidadeMax(umidadeMax);
                ativo.setUmidadeMin(umidadeMin);
                ativo.setHasUmidade(hasUmidade);
                ativo.setDataUltimaComunicacao(dataUltimaComunicacao);

                ativos.add(ativo);

            }

            cursor.close();

        } catch(Exception e) {

            e.printStackTrace();

        }

        return ativos;

    }

    /**
     * Matches assets whose name contains filtro anywhere. It is wrapped as %filtro% and bound as
     * an argument, so quotes in it do not change the SQL, but % and _ inside it still act as LIKE
     * wildcards. For example, "cam" becomes "%cam%" and matches "Camara 2", since SQLite's LIKE
     * ignores ASCII case by default. A null filtro becomes "%null%".
     */
    public List<Ativo> buscarAtivos(String filtro){

        List<Ativo> ativos = new ArrayList<>();

        try {

            SQLiteDatabase readableDatabase = BancoDeDados.getInstancia(context).getReadableDatabase();

            String query = "SELECT * FROM ATIVO WHERE ATNOME LIKE ?";

            Cursor cursor = readableDatabase.rawQuery(query, new String[]{"%" + filtro + "%"});

            // Same row mapping as buscarAtivos(); a change to the columns must be repeated in
            // every copy of this block.
            while(cursor.moveToNext()){
                int codigo = cursor.getInt(cursor.getColumnIndex("ATCODIGOSENSOR"));
                String nome = cursor.getString(cursor.getColumnIndex("ATNOME"));
                double ultimaLatitude = cursor.getDouble(cursor.getColumnIndex("ATULTIMALATITUDE"));
                double ultimaLongitude = cursor.getDouble(cursor.getColumnIndex("ATULTIMALONGITUDE"));
                int ultimaVelocidade = cursor.getInt(cursor.getColumnIndex("ATULTIMAVELOCIDADE"));
                long dataUltimaCoordenada = cursor.getLong(cursor.getColumnIndex("ATDATAULTIMACOORDENADA"));
                double ultimaTemperatura = cursor.getDouble(cursor.getColumnIndex("ATULTIMATEMPERATURA"));
                long dataUltimaTemperatura = cursor.getLong(cursor.getColumnIndex("ATDATAULTIMATEMPERATURA"));
                long dataUltimaComunicacao = cursor.getLong(cursor.getColumnIndex("ATDATAULTIMACOMUNICACAO"));
                int codigoTipoAtivo = cursor.getInt(cursor.getColumnIndex("ATCODIGOTIPO"));
                String imagem = cursor.getString(cursor.getColumnIndex("ATIMAGEM"));
                int codigoTipoLeitura = cursor.getInt(cursor.getColumnIndex("ATCODIGOTIPOLEITURA"));
                double temperaturaMax = cursor.getDouble(cursor.getColumnIndex("ATTEMPERATURAMAX"));
                double temperaturaMin = cursor.getDouble(cursor.getColumnIndex("ATTEMPERATURAMIN"));
                double temperaturaMedia = cursor.getDouble(cursor.getColumnIndex("ATTEMPERATURAMEDIA"));
                double umidadeMax = cursor.getDouble(cursor.getColumnIndex("ATUMIDADEMAX"));
                double umidadeMin = cursor.getDouble(cursor.getColumnIndex("ATUMIDADEMIN"));
                boolean hasUmidade = cursor.getInt(cursor.getColumnIndex("ATHASUMIDADE")) == 1;

                Ativo ativo = new Ativo();

                ativo.setCodigo(codigo);
                ativo.setNome(nome);
                ativo.setUltimaCoordenada(new PontoGPS(ultimaLatitude, ultimaLongitude, ultimaVelocidade, dataUltimaCoordenada));
                ativo.setUltimaLeitura(new LeituraTelemetria(ultimaTemperatura, dataUltimaTemperatura));
                ativo.setTipoAtivo(new TipoAtivo(codigoTipoAtivo, imagem));
                ativo.setTipoLeitura(codigoTipoLeitura);
                ativo.setTemperaturaMax(temperaturaMax);
                ativo.setTemperaturaMin(temperaturaMin);
                ativo.setTemperaturaMedia(temperaturaMedia);
                ativo.setUmidadeMax(umidadeMax);
                ativo.setUmidadeMin(umidadeMin);
                ativo.setHasUmidade(hasUmidade);
                ativo.setDataUltimaComunicacao(dataUltimaComunicacao);

                ativos.add(ativo);

            }

            cursor.close();

        } catch(Exception e) {

            e.printStackTrace();

        }

        return ativos;

    }

    /**
     * Returns only assets whose stored reading code equals this type's status code;
     * buscarQtdAtivosPorTipo, by contrast, also counts LOGISTICA_TEMPERATURA rows. A null argument
     * throws inside the try, so an empty list is returned.
     */
    public List<Ativo> buscarAtivos(EnumeradoresUtils.TIPO_LEITURA_ATIVO tipoLeituraAtivo){

        List<Ativo> ativos = new ArrayList<>();

        try {

            SQLiteDatabase readableDatabase = BancoDeDados.getInstancia(context).getReadableDatabase();

            // The status code is an int, so it can be concatenated into the SQL without quoting.
            String query = "SELECT * FROM ATIVO " +
                    "WHERE ATCODIGOTIPOLEITURA = " + tipoLeituraAtivo.getStatusCode();

            Cursor cursor = readableDatabase.rawQuery(query, null);

            while(cursor.moveToNext()){
                int codigo = cursor.getInt(cursor.getColumnIndex("ATCODIGOSENSOR"));
                String nome = cursor.getString(cursor.getColumnIndex("ATNOME"));
                double ultimaLatitude = cursor.getDouble(cursor.getColumnIndex("ATULTIMALATITUDE"));
                double ultimaLongitude = cursor.getDouble(cursor.getColumnIndex("ATULTIMALONGITUDE"));
                int ultimaVelocidade = cursor.getInt(cursor.getColumnIndex("ATULTIMAVELOCIDADE"));
                long dataUltimaCoordenada = cursor.getLong(cursor.getColumnIndex("ATDATAULTIMACOORDENADA"));
                double ultimaTemperatura = cursor.getDouble(cursor.getColumnIndex("ATULTIMATEMPERATURA"));
                long dataUltimaTemperatura = cursor.getLong(cursor.getColumnIndex("ATDATAULTIMATEMPERATURA"));
                long dataUltimaComunicacao = cursor.getLong(cursor.getColumnIndex("ATDATAULTIMACOMUNICACAO"));
                int codigoTipoAtivo = cursor.getInt(cursor.getColumnIndex("ATCODIGOTIPO"));
                String imagem = cursor.getString(cursor.getColumnIndex("ATIMAGEM"));
                int codigoTipoLeitura = cursor.getInt(cursor.getColumnIndex("ATCODIGOTIPOLEITURA"));
                double temperaturaMax = cursor.getDouble(cursor.getColumnIndex("ATTEMPERATURAMAX"));
                double temperaturaMin = cursor.getDouble(cursor.getColumnIndex("ATTEMPERATURAMIN"));
                double temperaturaMedia = cursor.getDouble(cursor.getColumnIndex("ATTEMPERATURAMEDIA"));
                double umidadeMax = cursor.getDouble(cursor.getColumnIndex("ATUMIDADEMAX"));
                double umidadeMin = cursor.getDouble(cursor.getColumnIndex("ATUMIDADEMIN"));
                boolean hasUmidade = cursor.getInt(cursor.getColumnIndex("ATHASUMIDADE")) == 1;

                Ativo ativo = new Ativo();

                ativo.setCodigo(codigo);
                ativo.setNome(nome);
                ativo.setUltimaCoordenada(new PontoGPS(ultimaLatitude, ultimaLongitude, ultimaVelocidade, dataUltimaCoordenada));
                ativo.setUltimaLeitura(new LeituraTelemetria(ultimaTemperatura, dataUltimaTemperatura));
                ativo.setTipoAtivo(new TipoAtivo(codigoTipoAtivo, imagem));
                ativo.setTipoLeitura(codigoTipoLeitura);
                ativo.setTemperaturaMax(temperaturaMax);
                ativo.setTemperaturaMin(temperaturaMin);
                ativo.setTemperaturaMedia(temperaturaMedia);
                ativo.setUmidadeMax(umidadeMax);
                ativo.setUmidadeMin(umidadeMin);
                ativo.setHasUmidade(hasUmidade);
                ativo.setDataUltimaComunicacao(dataUltimaComunicacao);

                ativos.add(ativo);

            }

            cursor.close();

        } catch(Exception e) {

            e.printStackTrace();

        }

        return ativos;

    }

    /**
     * Counts the rows of codigoTipoLeitura plus every LOGISTICA_TEMPERATURA row, so those rows are
     * included whatever type is asked for. Passing LOGISTICA_TEMPERATURA's own code counts them
     * once. Returns 0 on error.
     */
    public int buscarQtdAtivosPorTipo(int codigoTipoLeitura){

        int qtdAtivos = 0;

        try {

            SQLiteDatabase readableDatabase = BancoDeDados.getInstancia(context).getReadableDatabase();

            String query = "SELECT COUNT(*) FROM ATIVO " +
                           "WHERE ATCODIGOTIPOLEITURA = " + codigoTipoLeitura
                           +" OR ATCODIGOTIPOLEITURA = " + EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA_TEMPERATURA.getStatusCode();

            Cursor cursor = readableDatabase.rawQuery(query, null);

            // COUNT(*) returns one row even when nothing matches; if no row is there, the count
            // stays 0.
            if (cursor.moveToFirst()){

                qtdAtivos = cursor.getInt(0);

            }

            cursor.close();

        } catch(Exception e) {

            e.printStackTrace();

        }

        return qtdAtivos;

    }

    /**
     * Loads one asset by sensor code with the same mapping as buscarAtivos(). Returns null when no
     * row matches or an error occurs; if several rows share the code, only the first one returned
     * is used.
     */
    public Ativo buscarAtivo(int codigo){

        Ativo ativo = null;

        try {

            SQLiteDatabase readableDatabase = BancoDeDados.getInstancia(context).getReadableDatabase();

            // The int code is concatenated directly, so codigo 12 gives "... WHERE ATCODIGOSENSOR
            // = 12".
            String query = "SELECT * FROM ATIVO WHERE ATCODIGOSENSOR = " + codigo;

            Cursor cursor = readableDatabase.rawQuery(query, null);

            if (cursor.moveToFirst()){
                // Named codigoSensor so it does not shadow the codigo parameter.
                int codigoSensor = cursor.getInt(cursor.getColumnIndex("ATCODIGOSENSOR"));
                String nome = cursor.getString(cursor.getColumnIndex("ATNOME"));
                double ultimaLatitude = cursor.getDouble(cursor.getColumnIndex("ATULTIMALATITUDE"));
                double ultimaLongitude = cursor.getDouble(cursor.getColumnIndex("ATULTIMALONGITUDE"));
                int ultimaVelocidade = cursor.getInt(cursor.getColumnIndex("ATULTIMAVELOCIDADE"));
                long dataUltimaCoordenada = cursor.getLong(cursor.getColumnIndex("ATDATAULTIMACOORDENADA"));
                double ultimaTemperatura = cursor.getDouble(cursor.getColumnIndex("ATULTIMATEMPERATURA"));
                long dataUltimaTemperatura = cursor.getLong(cursor.getColumnIndex("ATDATAULTIMATEMPERATURA"));
                long dataUltimaComunicacao = cursor.getLong(cursor.getColumnIndex("ATDATAULTIMACOMUNICACAO"));
                int codigoTipoAtivo = cursor.getInt(cursor.getColumnIndex("ATCODIGOTIPO"));
                String imagem = cursor.getString(cursor.getColumnIndex("ATIMAGEM"));
                int codigoTipoLeitura = cursor.getInt(cursor.getColumnIndex("ATCODIGOTIPOLEITURA"));
                double temperaturaMax = cursor.getDouble(cursor.getColumnIndex("ATTEMPERATURAMAX"));
                double temperaturaMin = cursor.getDouble(cursor.getColumnIndex("ATTEMPERATURAMIN"));
                double temperaturaMedia = cursor.getDouble(cursor.getColumnIndex("ATTEMPERATURAMEDIA"));
                double umidadeMax = cursor.getDouble(cursor.getColumnIndex("ATUMIDADEMAX"));
                double umidadeMin = cursor.getDouble(cursor.getColumnIndex("ATUMIDADEMIN"));
                boolean hasUmidade = cursor.getInt(cursor.getColumnIndex("ATHASUMIDADE")) == 1;

                ativo = new Ativo();
                ativo.setCodigo(codigoSensor);
                ativo.setNome(nome);
                ativo.setUltimaCoordenada(new PontoGPS(ultimaLatitude, ultimaLongitude, ultimaVelocidade, dataUltimaCoordenada));
                ativo.setUltimaLeitura(new LeituraTelemetria(ultimaTemperatura, dataUltimaTemperatura));
                ativo.setTipoAtivo(new TipoAtivo(codigoTipoAtivo, imagem));
                ativo.setTipoLeitura(codigoTipoLeitura);
                ativo.setTemperaturaMax(temperaturaMax);
                ativo.setTemperaturaMin(temperaturaMin);
                ativo.setTemperaturaMedia(temperaturaMedia);
                ativo.setUmidadeMax(umidadeMax);
                ativo.setUmidadeMin(umidadeMin);
                ativo.setHasUmidade(hasUmidade);
                ativo.setDataUltimaComunicacao(dataUltimaComunicacao);

            }

            cursor.close();

        } catch(Exception e) {

            e.printStackTrace();

        }

        return ativo;

    }

    /**
     * Overwrites the stored fields of the row whose ATCODIGOSENSOR equals the asset's code and
     * returns the number of rows changed. A result of 0 means no row had that code, and nothing is
     * inserted. ATIMAGEM and ATCODIGOSENSOR are not written, so they keep their stored values.
     */
    public int atualizarAtivo(Ativo ativo){

        SQLiteDatabase writableDatabase = BancoDeDados.getInstancia(context).getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("ATNOME", ativo.getNome());
        // Unlike salvarAtivo, this needs a non-null last reading; nothing here catches an
        // exception, so it reaches the caller.
        contentValues.put("ATULTIMATEMPERATURA", ativo.getUltimaLeitura().getTemperatura());
        contentValues.put("ATDATAULTIMATEMPERATURA", ativo.getUltimaLeitura().getData());
        contentValues.put("ATDATAULTIMACOMUNICACAO", ativo.getDataUltimaComunicacao());
        contentValues.put("ATULTIMALATITUDE", ativo.getUltimaCoordenada().getLatitude());
        contentValues.put("ATULTIMALONGITUDE", ativo.getUltimaCoordenada().getLongitude());
        contentValues.put("ATULTIMAVELOCIDADE", ativo.getUltimaCoordenada().getVelocidade());
        contentValues.put("ATDATAULTIMACOORDENADA", ativo.getUltimaCoordenada().getData());
        contentValues.put("ATDATAULTIMACOMUNICACAO", ativo.getDataUltimaComunicacao());
        // Stored as the status code, as in salvarAtivo, so after this update
        // buscarAtivos(TIPO_LEITURA_ATIVO) finds the row under its new type.
        contentValues.put("ATCODIGOTIPOLEITURA", ativo.getTipoLeitura().getStatusCode());
        contentValues.put("ATCODIGOTIPO", ativo.getTipoAtivo().getCodigo());
        contentValues.put("ATTEMPERATURAMAX", ativo.getTemperaturaMax());
        contentValues.put("ATTEMPERATURAMIN", ativo.getTemperaturaMin());
        contentValues.put("ATTEMPERATURAMEDIA", ativo.getTemperaturaMedia());
        contentValues.put("ATUMIDADEMAX", ativo.getUmidadeMax());
        contentValues.put("ATUMIDADEMIN", ativo.getUmidadeMin());
        contentValues.put("ATHASUMIDADE", ativo.getHasUmidade() ? 1 : 0);

        // The code is concatenated into the WHERE clause, so whereArgs is null because nothing is
        // bound.
        return writableDatabase.update("ATIVO", contentValues, "ATCODIGOSENSOR = " + ativo.getCodigo(), null);

    }

    /**
     * Deletes every asset row; an error reaches the caller.
     */
    public void excluirAtivos(){

        SQLiteDatabase writableDatabase = BancoDeDados.getInstancia(context).getWritableDatabase();

        writableDatabase.delete("ATIVO", null, null);

    }

    /**
     * codigos is placed into the SQL as the comma-separated list of codes to keep, and every other
     * row is deleted. For example, "3,7" removes all assets whose sensor code is neither 3 nor 7.
     * The string must already be valid SQL list content, because it is not bound as an argument.
     */
    public void excluirAtivosPorCodigo(String codigos){

        SQLiteDatabase writableDatabase = BancoDeDados.getInstancia(context).getWritableDatabase();

        writableDatabase.delete("ATIVO", String.format("ATCODIGOSENSOR NOT IN (%s)", codigos), null);

    }

}
