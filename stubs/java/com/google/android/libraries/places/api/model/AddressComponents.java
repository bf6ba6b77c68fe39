// Stands in for Google's Places SDK AddressComponents.
package com.google.android.libraries.places.api.model;

import java.util.List;

public class AddressComponents {
    private final List<AddressComponent> components;

    /**
     * A public constructor here; the real class is built through a static newInstance.
     */
    public AddressComponents(List<AddressComponent> components) {
        this.components = components;
    }

    public List<AddressComponent> asList() {
        return components;
    }
}
