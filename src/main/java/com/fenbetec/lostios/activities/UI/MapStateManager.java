/*
 * Writes a map's camera target, zoom, tilt, bearing and map type as one batch into a private
 * preferences file.
 */
package com.fenbetec.lostios.activities.UI;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Keeps the last camera and map type of a map in the "mapCameraState" preferences file.
 */
public class MapStateManager {

    private static final String PREFS_NAME = "mapCameraState";

    private final SharedPreferences mapStatePrefs;

    public MapStateManager(Context context) {
        // MODE_PRIVATE limits the file to this app.
        mapStatePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveMapState(GoogleMap map) {
        CameraPosition position = map.getCameraPosition();
        // Latitude and longitude are narrowed to float, about seven significant digits, so digits
        // past about the fifth decimal of a degree can be lost. apply writes in the background.
        mapStatePrefs.edit()
                .putFloat("latitude", (float) position.target.latitude)
                .putFloat("longitude", (float) position.target.longitude)
                .putFloat("zoom", position.zoom)
                .putFloat("tilt", position.tilt)
                .putFloat("bearing", position.bearing)
                .putInt("mapType", map.getMapType())
                .apply();
    }
}
