// Stand-in for Google Play services' LocationCallback: receives the fixes of FusedLocationProviderClient.
package com.google.android.gms.location;

import java.util.Collections;

public abstract class LocationCallback {
    /**
     * The Android listener this callback is registered with. Being the same one each time, a new
     * request for this callback replaces its earlier one.
     */
    final android.location.LocationListener listener =
            location -> onLocationResult(LocationResult.create(Collections.singletonList(location)));

    public void onLocationResult(LocationResult result) {
    }
}
