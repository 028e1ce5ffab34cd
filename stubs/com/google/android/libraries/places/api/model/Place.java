package com.google.android.libraries.places.api.model;

import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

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
}
