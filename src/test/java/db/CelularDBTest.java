/*
 * Grants the phone-state permission and gives Robolectric's telephony shadow a device ID, then
 * checks that CelularDB returns an empty string before saving and the ID after salvarIMEI. Saving
 * also sets the same value as a Crashlytics key and as the user identifier.
 */
package db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apoio.Ambiente;

public class CelularDBTest extends Ambiente {

    @Test
    public void salvaOIdDoAparelhoENoRelatorioDeFalhas() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        CelularDB db = CelularDB.getInstace(app);
        assertEquals("", db.buscarIMEI());
        db.salvarIMEI();
        assertEquals("356938035643809", db.buscarIMEI());
        assertEquals("356938035643809", Crashlytics.getString("IMEI"));
        assertEquals("356938035643809", Crashlytics.getUserIdentifier());
    }
}
