// Stands in for Google's Places SDK widget.Autocomplete (reads the result Intent of an autocomplete screen).
package com.google.android.libraries.places.widget;

import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public class Autocomplete {
    private static final String EXTRA_PLACE = "place";
    private static final String EXTRA_STATUS_CODE = "status_code";
    private static final String EXTRA_STATUS_MESSAGE = "status_message";

    /**
     * Reads a Serializable extra, while the real method reads a Parcelable Place.
     */
    public static Place getPlaceFromIntent(Intent intent) {
        return (Place) intent.getSerializableExtra(EXTRA_PLACE);
    }

    public static Status getStatusFromIntent(Intent intent) {
        return new Status(intent.getIntExtra(EXTRA_STATUS_CODE, 0), intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}
