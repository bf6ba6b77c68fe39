// Stands in for Google's Places SDK AddressComponent (filled by Gson: {"name":..,"types":[..]}).
package com.google.android.libraries.places.api.model;

import java.io.Serializable;
import java.util.List;

public class AddressComponent implements Serializable {
    private String name;
    private List<String> types;

    public String getName() {
        return name;
    }

    public List<String> getTypes() {
        return types;
    }
}
