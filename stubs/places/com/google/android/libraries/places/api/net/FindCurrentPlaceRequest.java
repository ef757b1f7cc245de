// Stand-in for Google Places' FindCurrentPlaceRequest: which place fields the caller wants.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A request for PlacesClient.findCurrentPlace.
 */
public final class FindCurrentPlaceRequest {
    private final List<Place.Field> placeFields;

    private FindCurrentPlaceRequest(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
    }

    /**
     * A builder for a request asking for the given fields.
     */
    public static Builder builder(List<Place.Field> placeFields) {
        return new Builder(placeFields);
    }

    /** The fields asked for. */
    List<Place.Field> getPlaceFields() {
        return placeFields;
    }

    /**
     * Builds a FindCurrentPlaceRequest.
     */
    public static final class Builder {
        private final List<Place.Field> placeFields;

        private Builder(List<Place.Field> placeFields) {
            this.placeFields = Collections.unmodifiableList(new ArrayList<>(placeFields));
        }

        /** The request. */
        public FindCurrentPlaceRequest build() {
            return new FindCurrentPlaceRequest(placeFields);
        }
    }
}
