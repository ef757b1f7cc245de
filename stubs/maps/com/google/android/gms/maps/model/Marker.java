// Stand-in for Google Maps' Marker: a marker on the map, with a fixed position and a tag for the
// app's own data. remove() takes it (and its view) off the map.
package com.google.android.gms.maps.model;

/**
 * A marker created by GoogleMap.addMarker.
 */
public final class Marker {
    private final LatLng position;
    private final Runnable remover;
    private Object tag;

    /**
     * Made by GoogleMap.addMarker; remover takes the marker off its map.
     */
    public Marker(LatLng position, Runnable remover) {
        this.position = position;
        this.remover = remover;
    }

    /**
     * The app's object attached with setTag, or null.
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Attaches any object to the marker.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Where the marker is.
     */
    public LatLng getPosition() {
        return position;
    }

    /**
     * Takes the marker off the map; does nothing if it is already gone.
     */
    public void remove() {
        remover.run();
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", tag=" + tag + "}";
    }
}
