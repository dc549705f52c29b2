/*
 * Stores the device identifier returned by AndroidUtils in the CELULAR table through the shared
 * BancoDeDados helper, attaching it to Crashlytics reports, and reads the stored value back.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;

import utils.AndroidUtils;

public class CelularDB {

    private static CelularDB instance;
    private Context context;


    private CelularDB(Context context) {
        this.context = context;
    }

    /**
     * Created lazily; it keeps the context from its first caller for all later calls.
     */
    public static CelularDB getInstace(Context context) {
        if (instance == null) {
            instance = new CelularDB(context);
        }
        return instance;
    }

    /**
     * Each call inserts another row and this method does not clear earlier ones, while buscarIMEI
     * reads only the first row returned.
     */
    public void salvarIMEI(){
        ContentValues values = new ContentValues();

        String imei = AndroidUtils.buscarImei(context);

        values.put("CEIMEI", imei);

        Crashlytics.setString("IMEI", imei);

        Crashlytics.setUserIdentifier(imei);

        SQLiteDatabase db = BancoDeDados.getInstancia(context).getWritableDatabase();
        db.insert("CELULAR", null, values);

    }

    /**
     * Returns an empty string when the table is empty or the query throws.
     */
    public String buscarIMEI(){
        String imei = "";
        try{
            String[] columns = new String[]{"CEIMEI"};
            SQLiteDatabase db = BancoDeDados.getInstancia(context).getReadableDatabase();
            Cursor cursor = db.query("CELULAR", columns, null, null, null, null, null);
            if (cursor.moveToFirst())
                imei = cursor.getString(0);
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return imei;
    }

}
