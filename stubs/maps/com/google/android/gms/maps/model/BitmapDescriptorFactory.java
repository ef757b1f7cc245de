// Stand-in for Google Maps' BitmapDescriptorFactory: makes BitmapDescriptors from drawable
// resources.
package com.google.android.gms.maps.model;

/**
 * Creates marker images.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * A marker image showing the given drawable or mipmap resource.
     */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
