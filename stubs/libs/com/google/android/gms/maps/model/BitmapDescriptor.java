// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps): the real map needs the
// Google Play services app, which these machines lack. Written from the app's callers.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Not in the real API: the image, for a run to read. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
