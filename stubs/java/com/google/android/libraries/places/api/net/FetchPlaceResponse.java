// Stands in for Google's Places SDK FetchPlaceResponse (Gson reads the server's {"place":{...}}).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public class FetchPlaceResponse {
    private Place place;

    public Place getPlace() {
        return place;
    }
}
