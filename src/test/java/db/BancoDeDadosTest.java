/*
 * Drives BancoDeDados.onUpgrade from each old version, 1 to 3, up to 4 on a fresh in-memory
 * database built with the old schema and one row per table. Afterwards USUARIO, ATIVO and EMPRESA
 * must be empty and carry the newer columns, while the TOKEN row survives. The sign-out count
 * reported by FirebaseAuth.getInstance() shows how many upgrade steps ended the session for each
 * starting version.
 */
package db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apoio.Ambiente;

public class BancoDeDadosTest extends Ambiente {

    private static boolean temColuna(SQLiteDatabase db, String tabela, String coluna) {
        // LIMIT 0 returns no rows but still yields the column names, which is all getColumnIndex
        // needs.
        try (Cursor c = db.rawQuery("SELECT * FROM " + tabela + " LIMIT 0", null)) {
            return c.getColumnIndex(coluna) >= 0;
        }
    }

    @Test
    public void atualizacaoDasVersoes1a3LimpaASessaoERecriaTabelas() {
        BancoDeDados banco = BancoDeDados.getInstancia(RuntimeEnvironment.getApplication());
        for (int versao = 1; versao <= 3; versao++) {
            // Old schema: USUARIO without the password (version 1), ATIVO without the later columns
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE USUARIO (USCODIGO INTEGER, USCODESTAB INTEGER, USNOME TEXT"
                    + (versao == 1 ? "" : ", USSENHA TEXT") + ")");
            db.execSQL("CREATE TABLE ATIVO (ATCODIGOSENSOR INTEGER, ATNOME TEXT)");
            db.execSQL("CREATE TABLE EMPRESA (EMCODEMPRESA INTEGER, EMCODESTABELECIMENTO INTEGER, EMNOMEEMPRESA TEXT)");
            db.execSQL("CREATE TABLE TOKEN (TOTOKEN TEXT PRIMARY KEY)");
            db.execSQL("INSERT INTO USUARIO (USCODIGO, USCODESTAB, USNOME) VALUES (2, 1, 'Bruno')");
            db.execSQL("INSERT INTO ATIVO VALUES (101, 'Câmara')");
            db.execSQL("INSERT INTO EMPRESA VALUES (10, 1, 'Serra Azul')");
            db.execSQL("INSERT INTO TOKEN VALUES ('tk')");
            // Read before the upgrade so the assertion compares a difference, not a total that
            // grows across iterations.
            int saidas = FirebaseAuth.getInstance().getQuantidadeSaidas();

            // Called directly with the hand-built database rather than through the helper's own
            // open path.
            banco.onUpgrade(db, versao, 4);

            String v = "versão " + versao;
            for (String tabela : new String[]{"USUARIO", "ATIVO", "EMPRESA"})
                assertEquals(v + " " + tabela, 0, DatabaseUtils.queryNumEntries(db, tabela));
            // TOKEN keeps its one row while the other three tables are emptied.
            assertEquals(v, 1, DatabaseUtils.queryNumEntries(db, "TOKEN"));
            assertTrue(v, temColuna(db, "USUARIO", "USSENHA"));
            assertTrue(v, temColuna(db, "ATIVO", "ATHASUMIDADE") && temColuna(db, "ATIVO", "ATCODIGOTIPO"));
            // Versions 1 and 2 pass through both steps that sign out
            assertEquals(v, versao == 3 ? 1 : 2, FirebaseAuth.getInstance().getQuantidadeSaidas() - saidas);
            db.close();
        }
    }
}
