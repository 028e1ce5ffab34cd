/*
 * Mutable saved-place record that DatabaseHandler stores and reads. Both getLocation methods fill
 * this same instance from either a Places Place or an Android Address. Each one stamps created_at
 * with the current time and returns this for chaining.
 */
package com.zalnerio.MausamKiJankari.vibhag.model;

import android.location.Address;

import com.zalnerio.MausamKiJankari.vibhag.utils.Tools;
import com.google.android.libraries.places.api.model.Place;

public class Location {
    /**
     * Neither fill method sets id; it gets a value only when DatabaseHandler reads a row back.
     */
    public String id;
    public String name;
    public String address;
    public double lat;
    public double lng;
    public long created_at;

    public Location getLocation(Place place) {
        name = place.getName();
        address = place.getAddress();
        lat = place.getLatLng().latitude;
        lng = place.getLatLng().longitude;
        created_at = System.currentTimeMillis();
        return this;
    }

    public Location getLocation(Address place) {
        // Android's Address returns null for an unset sub-admin area, so name can end up null.
        name = place.getSubAdminArea();
        address = Tools.getAddressString(place);
        lat = place.getLatitude();
        lng = place.getLongitude();
        created_at = System.currentTimeMillis();
        return this;
    }


}
