// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (play-services-maps): the real map
// needs the Google Play services app, which these machines lack. Written from the app's callers.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Makes marker images. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
