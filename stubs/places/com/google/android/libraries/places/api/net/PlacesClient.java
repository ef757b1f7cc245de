// Stand-in for Google Places' PlacesClient: finds the "current place" as the device's last known
// location (GPS, then network) named by the platform Geocoder, looked up on a background thread.
// The returned Task completes through TaskCompletionSource, so listeners run on the main thread.
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Looks up places; made by Places.createClient.
 */
public final class PlacesClient {
    private final Context context;

    /**
     * Made by Places.createClient.
     */
    public PlacesClient(Context context) {
        this.context = context;
    }

    /**
     * Finds the place at the device's last known location. The task fails if there is no such
     * location or location access is refused.
     */
    public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        final TaskCompletionSource<FindCurrentPlaceResponse> source = new TaskCompletionSource<>();
        final List<Place.Field> fields = request.getPlaceFields();
        final Location location;
        try {
            location = lastKnownLocation();
        } catch (SecurityException e) {
            source.setException(e);
            return source.getTask();
        }
        if (location == null) {
            source.setException(new IllegalStateException(
                    "No current place: no last known location from GPS or network provider"));
            return source.getTask();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(lookUp(location, fields));
                } catch (RuntimeException e) {
                    source.setException(e);
                }
            }
        }, "PlacesClient-findCurrentPlace").start();
        return source.getTask();
    }

    /**
     * The last known location from GPS, else from the network provider, else null. Throws the
     * SecurityException if a provider refused access and none gave a location.
     */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        SecurityException refused = null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException e) {
                refused = e;
            } catch (IllegalArgumentException e) {
                // The provider does not exist on this device; try the next one.
            }
        }
        if (refused != null) {
            throw refused;
        }
        return null;
    }

    /**
     * Builds the response for the location, filling in only the asked-for fields. Blocks on the
     * Geocoder, so it runs off the main thread.
     */
    private FindCurrentPlaceResponse lookUp(Location location, List<Place.Field> fields) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        Address found = geocode(lat, lng);
        String address = null;
        if (found != null && found.getMaxAddressLineIndex() >= 0) {
            address = found.getAddressLine(0);
        }
        if (address == null || address.isEmpty()) {
            address = String.format(Locale.US, "%.5f, %.5f", lat, lng);
        }
        String name = address;
        if (found != null && found.getFeatureName() != null && !found.getFeatureName().isEmpty()) {
            name = found.getFeatureName();
        }
        Place place = new Place(
                fields.contains(Place.Field.NAME) ? name : null,
                fields.contains(Place.Field.ADDRESS) ? address : null,
                fields.contains(Place.Field.LAT_LNG) ? new LatLng(lat, lng) : null);
        return new FindCurrentPlaceResponse(Collections.singletonList(new PlaceLikelihood(place)));
    }

    /**
     * The first Geocoder address for the point, or null if there is none or no Geocoder.
     */
    @SuppressWarnings("deprecation")
    private Address geocode(double lat, double lng) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(lat, lng, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
