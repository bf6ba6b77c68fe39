// Stand-in for the Google Maps SDK's Polyline: a line kept in its map's list; nothing renders.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> drawnOn;
    final PolylineOptions options;
    private List<LatLng> points;

    /** A polyline of these options in the list of polylines of its map. */
    public Polyline(PolylineOptions options, List<Polyline> drawnOn) {
        this.options = options;
        this.drawnOn = drawnOn;
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void remove() {
        drawnOn.remove(this);
    }
}
