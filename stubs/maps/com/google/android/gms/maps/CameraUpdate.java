// Stand-in for Google Maps' CameraUpdate: an opaque camera the map applies. Here the camera is
// the visible latitude/longitude rectangle, given by its centre and spans in degrees.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera position made by CameraUpdateFactory and applied by GoogleMap.moveCamera.
 */
public final class CameraUpdate {
    final double centerLat;
    final double centerLng;
    final double latSpan;
    final double lngSpan;

    CameraUpdate(double centerLat, double centerLng, double latSpan, double lngSpan) {
        this.centerLat = centerLat;
        this.centerLng = centerLng;
        this.latSpan = latSpan;
        this.lngSpan = lngSpan;
    }

    /** The latitude shown at the top edge of the view. */
    double north() {
        return centerLat + latSpan / 2;
    }

    /** The longitude shown at the left edge of the view. */
    double west() {
        return centerLng - lngSpan / 2;
    }

    /** The point shown in the middle of the view. */
    LatLng centre() {
        return new LatLng(centerLat, centerLng);
    }

    /** The same spans moved to a new centre. */
    CameraUpdate centredOn(LatLng point) {
        return new CameraUpdate(point.latitude, point.longitude, latSpan, lngSpan);
    }

    @Override
    public String toString() {
        return "CameraUpdate{centre=" + centerLat + "," + centerLng
                + ", latSpan=" + latSpan + ", lngSpan=" + lngSpan + "}";
    }
}
