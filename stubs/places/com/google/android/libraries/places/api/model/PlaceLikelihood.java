// Stand-in for Google Places' PlaceLikelihood: a place the device may be at. The stand-in only
// ever returns one, the place at the last known location.
package com.google.android.libraries.places.api.model;

/**
 * A candidate current place.
 */
public final class PlaceLikelihood {
    private final Place place;

    /**
     * Made by PlacesClient.
     */
    public PlaceLikelihood(Place place) {
        this.place = place;
    }

    /** The candidate place. */
    public Place getPlace() {
        return place;
    }
}
