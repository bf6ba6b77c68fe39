// Stands in for the device's geocoder (Google's reverse-geocoding backend behind android.location.Geocoder), which
// can't be had here; the Robolectric host loads it as a shadow (src/test/resources/robolectric.properties).
package com.fenbetec.lostios;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The host's geocoder answers nothing; in the tests every point is found and its address line is
 * its coordinates, so the screens' address texts can be checked.
 */
@Implements(Geocoder.class)
public class CoordinateGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, String.format(Locale.US, "%.4f, %.4f", latitude, longitude));
        return Collections.singletonList(address);
    }
}
