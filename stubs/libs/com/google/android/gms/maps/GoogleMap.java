// Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps): the real map needs the Google Play
// services app, which these machines lack. Written from the app's callers. It keeps what the code puts on it,
// and its methods with Portuguese names (not in the real API) stand for a user's touches on the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** In-memory map: markers, polylines, camera, map type, listeners and the open info window. */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private final Context contexto;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> marcadores = new ArrayList<>();
    private final List<PolylineOptions> linhas = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private int proximoId;
    private CameraUpdate camera;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private Marker marcadorComJanela;
    private View janelaInfo;

    GoogleMap(Context contexto) {
        this.contexto = contexto;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The map counts as loaded once ready: the callback runs next on the main looper. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /** The app only clears it (null); no info-window tap is modelled. */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        this.onMarkerDragListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public void moveCamera(CameraUpdate update) {
        this.camera = update;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + proximoId++, options);
        marcadores.add(marker);
        return marker;
    }

    /** The real one returns a Polyline; the code ignores it. */
    public void addPolyline(PolylineOptions options) {
        linhas.add(options);
    }

    public void clear() {
        marcadores.clear();
        linhas.clear();
        marcadorComJanela = null;
        janelaInfo = null;
    }

    // Not in the real API: what Marker.showInfoWindow asks of its map, the user's touches, and the state a run reads.

    /** Builds the marker's window as a map does: adapter's getInfoWindow, else getInfoContents, else the title. */
    public void mostrarJanelaInfo(Marker marker) {
        if (!marcadores.contains(marker)) return; // removed by clear()
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view == null && marker.getTitle() != null) {
            TextView tv = new TextView(contexto);
            tv.setText(marker.getTitle());
            view = tv;
        }
        marcadorComJanela = view == null ? null : marker;
        janelaInfo = view;
    }

    /** A tap on a shown marker: the click listener, then the default (info window) unless it returned true. */
    public void clicarMarcador(Marker marker) {
        if (!marcadores.contains(marker) || !marker.isVisible()) return;
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
    }

    /** A tap on the map away from markers: closes the info window and tells the listener. */
    public void clicarMapa(LatLng latLng) {
        marcadorComJanela = null;
        janelaInfo = null;
        if (onMapClickListener != null) onMapClickListener.onMapClick(latLng);
    }

    /** A long press and drag of a draggable marker to a new position. */
    public void arrastarMarcador(Marker marker, LatLng destino) {
        if (!marcadores.contains(marker) || !marker.isDraggable()) return;
        if (onMarkerDragListener != null) onMarkerDragListener.onMarkerDragStart(marker);
        marker.setPosition(destino);
        if (onMarkerDragListener != null) {
            onMarkerDragListener.onMarkerDrag(marker);
            onMarkerDragListener.onMarkerDragEnd(marker);
        }
    }

    public List<Marker> getMarcadores() {
        return marcadores;
    }

    public List<PolylineOptions> getLinhas() {
        return linhas;
    }

    /** The last camera move, null before any. */
    public CameraUpdate getCamera() {
        return camera;
    }

    /** The open info window's View, null when none is open. */
    public View getJanelaInfo() {
        return janelaInfo;
    }

    public Marker getMarcadorComJanela() {
        return marcadorComJanela;
    }

    /** Map controls settings. */
    public static class UiSettings {
        private boolean mapToolbarEnabled = true;

        public void setMapToolbarEnabled(boolean enabled) {
            this.mapToolbarEnabled = enabled;
        }

        public boolean isMapToolbarEnabled() {
            return mapToolbarEnabled;
        }
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
