// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps): the real map needs the
// Google Play services app, which these machines lack. Written from the app's callers.
package com.google.android.gms.maps;

/** Receives the map once MapView has it ready. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
