package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

/**
 * Device and drawing helpers.
 */
public class AndroidUtils {

    /**
     * Draws the drawable (bitmap or vector) at its own size onto a new mutable bitmap, so callers
     * can write on it with a Canvas.
     */
    public static Bitmap getBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Device id from TelephonyManager. Needs READ_PHONE_STATE, which LoginActivity asks for
     * before logging in.
     */
    public static String buscarImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * The app's bold font, the asset Roboto-Bold.ttf.
     */
    public static Typeface FontePadraoDaAplicacaoEmNegrito(Activity activity) {
        return Typeface.createFromAsset(activity.getAssets(), "Roboto-Bold.ttf");
    }
}
