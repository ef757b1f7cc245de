// Stand-in for Google Maps' OnMapReadyCallback: told when a MapView's GoogleMap can be used.
package com.google.android.gms.maps;

/**
 * Receives the map from MapView.getMapAsync.
 */
public interface OnMapReadyCallback {

    /**
     * Called on the main thread once the map is ready.
     */
    void onMapReady(GoogleMap googleMap);
}
