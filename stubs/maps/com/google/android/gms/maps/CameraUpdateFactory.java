// Stand-in for Google Maps' CameraUpdateFactory: builds the visible rectangle for a point and
// zoom level, or for bounds plus padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Creates CameraUpdates.
 */
public final class CameraUpdateFactory {

    /** The smallest span, in degrees, given to bounds around a single point. */
    private static final double MIN_SPAN = 0.01;

    private CameraUpdateFactory() {
    }

    /**
     * A camera centred on the bounds, grown so that the bounds fill the view minus padding pixels
     * on every side (width and height are the view's size in pixels).
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height,
            int padding) {
        double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, MIN_SPAN);
        double lngSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, MIN_SPAN);
        int innerWidth = width - 2 * padding;
        int innerHeight = height - 2 * padding;
        if (width > 0 && innerWidth > 0) {
            lngSpan = lngSpan * width / innerWidth;
        }
        if (height > 0 && innerHeight > 0) {
            latSpan = latSpan * height / innerHeight;
        }
        double centerLat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
        double centerLng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
        return new CameraUpdate(centerLat, centerLng, latSpan, lngSpan);
    }

    /**
     * A camera centred on the point, 360 / 2^zoom degrees wide (zoom is clamped to 0..30).
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        double z = Math.max(0, Math.min(30, zoom));
        double span = 360.0 / Math.pow(2, z);
        return new CameraUpdate(latLng.latitude, latLng.longitude, Math.min(span, 180.0), span);
    }
}
