// Stand-in for the Google Maps SDK's PolylineOptions: the points and look of a new polyline.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10;
    int color = 0xff000000;
    /**
     * Both caps stay null unless set, where the real options default each end to a butt cap and
     * accept any Cap.
     */
    SquareCap startCap, endCap;
    int jointType;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> morePoints) {
        for (LatLng point : morePoints) points.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions startCap(SquareCap cap) {
        startCap = cap;
        return this;
    }

    public PolylineOptions endCap(SquareCap cap) {
        endCap = cap;
        return this;
    }

    public PolylineOptions jointType(int jointType) {
        this.jointType = jointType;
        return this;
    }
}
