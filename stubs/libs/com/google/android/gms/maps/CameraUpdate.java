// Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps): the real map needs the Google
// Play services app, which these machines lack. Written from the app's callers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move: a point and zoom, or bounds and padding (the other pair null/0). */
public final class CameraUpdate {
    public final LatLng latLng;
    public final float zoom;
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLng latLng, float zoom, LatLngBounds bounds, int padding) {
        this.latLng = latLng;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
