// Stands in for Google's Places SDK Place (filled by Gson from the server's place details; Serializable to ride in an Intent).
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class Place implements Serializable {
    private String id;
    private String name;
    private double lat;
    private double lng;
    private List<AddressComponent> addressComponents;

    public enum Field { ID, NAME, LAT_LNG, ADDRESS_COMPONENTS }

    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    public String getName() {
        return name;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents == null ? null : new AddressComponents(addressComponents);
    }
}
