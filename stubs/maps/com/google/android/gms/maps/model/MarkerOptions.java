// Stand-in for Google Maps' MarkerOptions: a chained builder of where a marker goes, which point
// of its image sits on that position (the anchor) and which image it shows.
package com.google.android.gms.maps.model;

/**
 * Settings for GoogleMap.addMarker. The default anchor is the middle of the image's bottom edge.
 */
public final class MarkerOptions {
    private LatLng position;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private BitmapDescriptor icon;

    /**
     * Options with no position, the default anchor and the default icon.
     */
    public MarkerOptions() {
    }

    /**
     * Sets the marker's position; required.
     */
    public MarkerOptions position(LatLng latLng) {
        this.position = latLng;
        return this;
    }

    /**
     * Sets the point of the image placed on the position, as fractions of its width and height.
     */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    /**
     * Sets the marker's image; null means the default look.
     */
    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
        return this;
    }

    /** The position, or null if none was set. Read by GoogleMap. */
    public LatLng getPosition() {
        return position;
    }

    /** The horizontal anchor fraction. Read by GoogleMap. */
    public float getAnchorU() {
        return anchorU;
    }

    /** The vertical anchor fraction. Read by GoogleMap. */
    public float getAnchorV() {
        return anchorV;
    }

    /** The icon, or null for the default look. Read by GoogleMap. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
