// Stand-in for Google Maps' BitmapDescriptor: names the image a marker shows. It holds a drawable
// resource id; 0 means the default look (a small red circle drawn by the map).
package com.google.android.gms.maps.model;

/**
 * A marker image, made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The drawable resource id, or 0 for the default marker look. Read by GoogleMap.
     */
    public int getResourceId() {
        return resourceId;
    }
}
