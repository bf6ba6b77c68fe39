// Stand-in for the Google Maps SDK's Marker: a marker kept in its map's list; nothing renders.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> drawnOn;
    final MarkerOptions options;
    private LatLng position;
    private float rotation;

    /** A marker of these options in the list of markers of its map. */
    public Marker(MarkerOptions options, List<Marker> drawnOn) {
        this.options = options;
        this.drawnOn = drawnOn;
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void remove() {
        drawnOn.remove(this);
    }
}
