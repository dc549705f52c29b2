// Stand-in for com.google.android.gms.maps.MapView (play-services-maps): the real view only gets a map from the
// Google Play services app, which these machines lack. Written from the app's callers.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Map view usable from a layout; owns one in-memory GoogleMap. */
public class MapView extends FrameLayout {

    private final GoogleMap mapa;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapa = new GoogleMap(context);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** Hands the map to the callback later, on the main looper, as the real view does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mapa));
    }

    /** Not in the real API: the map this view holds, for a run to read or tap. */
    public GoogleMap getMapa() {
        return mapa;
    }
}
