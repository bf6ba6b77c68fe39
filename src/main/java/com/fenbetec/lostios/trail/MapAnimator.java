package com.fenbetec.lostios.trail;

import android.animation.Animator;

import com.google.android.gms.maps.model.Polyline;

/**
 * Holder of the animated route trail. Nothing in the app starts a trail, so there is usually
 * nothing to stop or remove.
 */
public class MapAnimator {

    private static MapAnimator mapAnimator;

    private Animator trailAnimator;
    private Polyline trailPolyline;

    public static MapAnimator getInstance() {
        if (mapAnimator == null) {
            mapAnimator = new MapAnimator();
        }
        return mapAnimator;
    }

    public void stopAndRemovePolyLine() {
        if (trailAnimator != null) {
            trailAnimator.cancel();
            trailAnimator = null;
        }
        if (trailPolyline != null) {
            trailPolyline.remove();
            trailPolyline = null;
        }
    }
}
