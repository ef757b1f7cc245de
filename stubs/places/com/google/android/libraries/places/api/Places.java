// Stand-in for Google Places' Places entry point: initialize() only checks its arguments (no API
// key is needed) and createClient() returns a PlacesClient that finds the current place from the
// device's last known location and the platform Geocoder.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Entry point of the places library.
 */
public final class Places {

    private Places() {
    }

    /**
     * Sets the library up; the key is accepted and ignored.
     */
    public static void initialize(Context context, String apiKey) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
    }

    /**
     * A client working with the given context's application context.
     */
    public static PlacesClient createClient(Context context) {
        return new PlacesClient(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }
}
