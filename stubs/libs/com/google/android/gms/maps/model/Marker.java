// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps): the real map needs the Google Play
// services app, which these machines lack. Written from the app's callers.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/** A marker placed on a GoogleMap. */
public final class Marker {
    private final GoogleMap mapa;
    private final String id;
    private final String title;
    private final boolean draggable;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible = true;

    public Marker(GoogleMap mapa, String id, MarkerOptions options) {
        this.mapa = mapa;
        this.id = id;
        this.title = options.getTitle();
        this.draggable = options.isDraggable();
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Not in the real API: the current image, for a run to read. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** Opens (or redraws) this marker's info window through the map's InfoWindowAdapter. */
    public void showInfoWindow() {
        mapa.mostrarJanelaInfo(this);
    }

    public boolean isInfoWindowShown() {
        return mapa.getMarcadorComJanela() == this;
    }
}
