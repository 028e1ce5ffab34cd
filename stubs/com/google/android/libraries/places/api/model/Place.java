package com.google.android.libraries.places.api.model;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.util.function.Consumer;

/**
 * Stand-in for the Places SDK's Place, which no registry here serves: a place found by the
 * platform's Geocoder.
 */
public class Place {

    private final Address address;

    private Place(Address address) {
        this.address = address;
    }

    public String getName() {
        return address.getFeatureName();
    }

    public String getAddress() {
        return address.getAddressLine(0);
    }

    public LatLng getLatLng() {
        return new LatLng(address.getLatitude(), address.getLongitude());
    }

    // hands the first match for the name to found, or null when there is none
    public static void find(Geocoder geocoder, String name, Consumer<Place> found) {
        // The Places SDK's Place has no find method; there, places are fetched through a
        // PlacesClient.
        geocoder.getFromLocationName(name, 1, addresses -> found.accept(addresses.isEmpty() ? null : new Place(addresses.get(0))));
    }
}
