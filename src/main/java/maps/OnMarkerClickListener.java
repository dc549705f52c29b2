/*
 * Callback receiving a marker; InfoWindowAtivo calls it whenever it builds that marker's contents.
 */
package maps;

import com.google.android.gms.maps.model.Marker;

public interface OnMarkerClickListener {
    void onMarkerClick(Marker marker);
}
