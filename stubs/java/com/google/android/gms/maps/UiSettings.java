// Stand-in for the Google Maps SDK's UiSettings: keeps the settings of the map's controls.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean mapToolbarEnabled = true;
    boolean zoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
