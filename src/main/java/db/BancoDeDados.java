/*
 * Defines the app's local SQLite schema and hands out one shared open helper, which CelularDB,
 * EmpresaDB, TokenDB and UsuarioDB use to get readable or writable connections. On a fresh
 * install, onCreate builds the version 4 schema directly. On an older file, onUpgrade moves it
 * forward one version at a time. The steps from versions 2 and 3 also sign the Firebase user out
 * and clear the cached user, company and asset rows, so those must be loaded again after the next
 * login.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.auth.FirebaseAuth;

public class BancoDeDados extends SQLiteOpenHelper {

    private Context context;
    /**
     * Created on first request and static, so every caller shares one helper and therefore one
     * cached database object for this file.
     */
    private static BancoDeDados instancia;

    private BancoDeDados(Context context) {
        // Sets the database file name and schema version 4. Raising this number makes Android call
        // onUpgrade with the stored old version the next time the database is opened.
        super(context,"db.waydataapp", null, 4);
        this.context = context;
    }

    /**
     * Synchronized so two threads racing on first use cannot build two helpers. Only the context
     * from the very first call is kept; contexts passed in later calls are ignored.
     */
    public static synchronized BancoDeDados getInstancia(Context context) {
        if ( instancia == null) {
            instancia = new BancoDeDados(context);
        }
        return instancia;
    }

    /**
     * Runs only when no database file exists yet. It creates the current schema in full, so a
     * fresh install never passes through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Ativando a validação da Foreign Keys
        db.execSQL("PRAGMA foreign_keys = ON");

        // SQLite generates ALCODIGO, and ALLIDO defaults to 0 when an insert leaves it out.
        db.execSQL("CREATE TABLE ALERTA (" +
                "     ALCODIGO        INTEGER PRIMARY KEY AUTOINCREMENT," +
                "    ALDESCRICAO     TEXT        NOT NULL," +
                "    ALATIVO         TEXT        NOT NULL," +
                "    ALTIPO          INTEGER     NOT NULL," +
                "    ALLIDO          INTEGER     NOT NULL DEFAULT 0," +
                "    ALDATA          INTEGER     NOT NULL" +
                "    )");
        // Holds key/value rows attached to an ALERTA through INALCODIGO. With no primary key, one
        // alert can hold several rows and even repeated keys.
        db.execSQL("CREATE TABLE INFO (" +
                "    INALCODIGO       INTEGER NOT NULL," +
                "    INCHAVE\t        TEXT    NOT NULL," +
                "    INVALOR          TEXT    NOT NULL," +
                "    FOREIGN KEY (INALCODIGO)  REFERENCES  ALERTA(ALCODIGO) " +
                "  )");
        // TOTOKEN is the primary key, so the same token text can be stored only once.
        db.execSQL("CREATE TABLE TOKEN (" +
                "    TOTOKEN         TEXT PRIMARY KEY )");
        // Has no key or uniqueness constraint, so inserting the same user twice leaves two rows.
        // The flag columns hold 0 or 1. When users are read back, USCODESTAB is matched against
        // EMPRESA.EMCODESTABELECIMENTO.
        db.execSQL("CREATE TABLE USUARIO (" +
                "    USCODIGO                     INTEGER NOT NULL," +
                "    USCODESTAB                   INTEGER NOT NULL," +
                "    USFLAGADM                    INTEGER NOT NULL," +
                "    USFLAGACESSOGRAFICO          INTEGER NOT NULL," +
                "    USFLAGACESSOLOGISTICA        INTEGER NOT NULL," +
                "    USFLAGACESSORELATORIO        INTEGER NOT NULL," +
                "    USNOME\t                    TEXT    NOT NULL," +
                "    USEMAIL                      TEXT    NOT NULL," +
                "     USSENHA                      TEXT    NOT NULL" +
                " )");

        db.execSQL("CREATE TABLE EMPRESA (" +
                "    EMCODEMPRESA                 INTEGER NOT NULL," +
                "    EMCODESTABELECIMENTO         INTEGER NOT NULL," +
                "    EMNOMEEMPRESA                TEXT    NOT NULL)");

        // This column list must stay identical to the one rebuilt in the version 3 step of
        // onUpgrade, or fresh and upgraded installs end up with different ATIVO tables.
        db.execSQL("CREATE TABLE ATIVO (" +
                "    ATCODIGOSENSOR               INTEGER NOT NULL," +
                "    ATNOME                       TEXT NOT NULL," +
                "    ATULTIMALATITUDE             INTEGER," +
                "    ATULTIMALONGITUDE            INTEGER," +
                "    ATULTIMAVELOCIDADE           INTEGER," +
                "    ATDATAULTIMACOMUNICACAO      INTEGER," +
                "    ATDATAULTIMACOORDENADA       INTEGER," +
                "    ATULTIMATEMPERATURA          INTEGER," +
                "    ATDATAULTIMATEMPERATURA      INTEGER," +
                "    ATCODIGOTIPOLEITURA          INTEGER," +
                "    ATIMAGEM                     TEXT," +
                "    ATTEMPERATURAMAX             INTEGER," +
                "    ATTEMPERATURAMIN             INTEGER," +
                "    ATTEMPERATURAMEDIA           INTEGER," +
                "    ATUMIDADEMAX                 INTEGER," +
                "    ATUMIDADEMIN                 INTEGER," +
                "    ATHASUMIDADE                 INTEGER," +
                "    ATCODIGOTIPO                 INTEGER )");

        db.execSQL("CREATE TABLE CELULAR (" +
                "    CEIMEI                    TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Migra o esquema passo a passo, a partir da versão antiga
        if(oldVersion == 1){
            // Dropping the table discards any stored users before it is rebuilt with the current
            // columns.
            db.execSQL("DROP TABLE IF EXISTS USUARIO");
            db.execSQL("CREATE TABLE USUARIO (" +
                    "    USCODIGO                     INTEGER NOT NULL," +
                    "    USCODESTAB                   INTEGER NOT NULL," +
                    "    USFLAGADM                    INTEGER NOT NULL," +
                    "    USFLAGACESSOGRAFICO          INTEGER NOT NULL," +
                    "    USFLAGACESSOLOGISTICA        INTEGER NOT NULL," +
                    "    USFLAGACESSORELATORIO        INTEGER NOT NULL," +
                    "    USNOME\t                    TEXT    NOT NULL," +
                    "    USEMAIL                      TEXT    NOT NULL," +
                    "     USSENHA                      TEXT    NOT NULL" +
                    " )");
            oldVersion++;
        }
        if(oldVersion == 2){
            // Ends the Firebase session together with the cached user, asset and company rows, so
            // the app restarts from a logged-out state with empty tables.
            FirebaseAuth.getInstance().signOut();
            db.execSQL("DELETE FROM USUARIO");
            db.execSQL("DELETE FROM ATIVO");
            db.execSQL("DELETE FROM EMPRESA");
            oldVersion++;
        }
        if(oldVersion == 3){
            FirebaseAuth.getInstance().signOut();
            db.execSQL("DELETE FROM USUARIO");
            db.execSQL("DELETE FROM ATIVO");
            db.execSQL("DELETE FROM EMPRESA");
            // ATIVO is dropped and rebuilt with the same column list as onCreate, so the upgraded
            // file matches a fresh install. No increment follows because this is the last step.
            db.execSQL("DROP TABLE IF EXISTS ATIVO");
            db.execSQL("CREATE TABLE ATIVO (" +
                    "    ATCODIGOSENSOR               INTEGER NOT NULL," +
                    "    ATNOME                       TEXT NOT NULL," +
                    "    ATULTIMALATITUDE             INTEGER," +
                    "    ATULTIMALONGITUDE            INTEGER," +
                    "    ATULTIMAVELOCIDADE           INTEGER," +
                    "    ATDATAULTIMACOMUNICACAO      INTEGER," +
                    "    ATDATAULTIMACOORDENADA       INTEGER," +
                    "    ATULTIMATEMPERATURA          INTEGER," +
                    "    ATDATAULTIMATEMPERATURA      INTEGER," +
                    "    ATCODIGOTIPOLEITURA          INTEGER," +
                    "    ATIMAGEM                     TEXT," +
                    "    ATTEMPERATURAMAX             INTEGER," +
                    "    ATTEMPERATURAMIN             INTEGER," +
                    "    ATTEMPERATURAMEDIA           INTEGER," +
                    "    ATUMIDADEMAX                 INTEGER," +
                    "    ATUMIDADEMIN                 INTEGER," +
                    "    ATHASUMIDADE                 INTEGER," +
                    "    ATCODIGOTIPO                 INTEGER )");

        }


    }




}
