// Stands in for Google's Places SDK entry point (com.google.android.libraries.places.api.Places).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public class Places {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    /** The key is not needed: the place search it stands in for is the app's stub server. */
    public static void initializeWithNewPlacesApiEnabled(Context context, String apiKey) {
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
