package com.fenbetec.lostios.trail;

/**
 * Holder of the animated route trail. Nothing in the app starts a trail, so there is nothing to
 * stop or remove.
 */
public class MapAnimator {

    private static MapAnimator mapAnimator;

    public static MapAnimator getInstance() {
        if (mapAnimator == null) {
            mapAnimator = new MapAnimator();
        }
        return mapAnimator;
    }

    public void stopAndRemovePolyLine() {
    }
}
