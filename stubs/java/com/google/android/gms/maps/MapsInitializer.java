// Stand-in for the Google Maps SDK's MapsInitializer: nothing to set up, as nothing renders.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static void initialize(Context context) {
    }
}
