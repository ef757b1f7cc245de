// Stand-in for Google Places' Place: a place's name, address and coordinates. Fields not asked
// for in the request are null.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place found by PlacesClient.
 */
public final class Place {

    /**
     * The place data a request can ask for.
     */
    public enum Field {
        NAME,
        ADDRESS,
        LAT_LNG
    }

    private final String name;
    private final String address;
    private final LatLng latLng;

    /**
     * Made by PlacesClient.
     */
    public Place(String name, String address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    /** The place's name, or null. */
    public String getName() {
        return name;
    }

    /** The place's address, or null. */
    public String getAddress() {
        return address;
    }

    /** The place's coordinates, or null. */
    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public String toString() {
        return "Place{name=" + name + ", address=" + address + ", latLng=" + latLng + "}";
    }
}
