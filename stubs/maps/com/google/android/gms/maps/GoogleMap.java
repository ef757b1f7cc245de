// Stand-in for Google Maps' GoogleMap: keeps the markers, click listeners and camera of one
// MapView. Each marker is shown as an ImageView child of the MapView (its tag is the Marker),
// placed by a linear projection of the camera rectangle onto the view. No tiles are drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView, handed out by MapView.getMapAsync.
 */
public final class GoogleMap {

    /**
     * Told when a marker's view is clicked.
     */
    public interface OnMarkerClickListener {

        /**
         * Returns true if the click was handled; false lets the map centre on the marker.
         */
        boolean onMarkerClick(Marker marker);
    }

    /**
     * Told when the map is tapped away from any marker.
     */
    public interface OnMapClickListener {

        /**
         * Called with the point under the tap.
         */
        void onMapClick(LatLng latLng);
    }

    /** Marker image size in dp. */
    private static final int MARKER_SIZE_DP = 24;
    /** Default marker colour: solid red. */
    private static final int DEFAULT_MARKER_COLOR = 0xFFE53935;
    /** Span in degrees shown around the first marker before any camera is set. */
    private static final double DEFAULT_MARKER_SPAN = 0.1;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerEntry> entries = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private CameraUpdate camera;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * The map's UI settings.
     */
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Sets (or with null, clears) the marker click listener.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /**
     * Sets (or with null, clears) the map click listener.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    /**
     * Adds a marker and its ImageView to the map. The options must have a position.
     */
    public Marker addMarker(MarkerOptions options) {
        LatLng position = options.getPosition();
        if (position == null) {
            throw new IllegalArgumentException("MarkerOptions has no position");
        }
        final MarkerEntry entry = new MarkerEntry(options.getAnchorU(), options.getAnchorV());
        final Marker marker = new Marker(position, new Runnable() {
            @Override
            public void run() {
                removeEntry(entry);
            }
        });
        entry.marker = marker;
        entry.view = createMarkerView(marker, options.getIcon());
        entries.add(entry);
        int size = Math.round(MARKER_SIZE_DP * mapView.getResources().getDisplayMetrics().density);
        mapView.addMarkerView(entry.view, size);
        return marker;
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        for (MarkerEntry entry : entries) {
            mapView.removeView(entry.view);
        }
        entries.clear();
    }

    /**
     * Applies the camera at once (no animation).
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Applies the camera and lays the markers out again.
     */
    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            throw new NullPointerException("CameraUpdate must not be null");
        }
        camera = update;
        mapView.requestLayout();
    }

    /**
     * The camera in use: the one last set, else a small rectangle around the first marker, else
     * the whole world.
     */
    CameraUpdate currentCamera() {
        if (camera != null) {
            return camera;
        }
        if (!entries.isEmpty()) {
            LatLng first = entries.get(0).marker.getPosition();
            return new CameraUpdate(first.latitude, first.longitude,
                    DEFAULT_MARKER_SPAN, DEFAULT_MARKER_SPAN);
        }
        return new CameraUpdate(0, 0, 180, 360);
    }

    /**
     * Places every marker view at its projected position in a view of the given size.
     */
    void layoutMarkers(int width, int height) {
        CameraUpdate cam = currentCamera();
        for (MarkerEntry entry : entries) {
            LatLng p = entry.marker.getPosition();
            double x = (p.longitude - cam.west()) / cam.lngSpan * width;
            double y = (cam.north() - p.latitude) / cam.latSpan * height;
            int w = entry.view.getMeasuredWidth();
            int h = entry.view.getMeasuredHeight();
            int left = (int) Math.round(x - entry.anchorU * w);
            int top = (int) Math.round(y - entry.anchorV * h);
            entry.view.layout(left, top, left + w, top + h);
        }
    }

    /**
     * The point under pixel (x, y) of a view of the given size.
     */
    LatLng fromScreen(float x, float y, int width, int height) {
        CameraUpdate cam = currentCamera();
        if (width <= 0 || height <= 0) {
            return cam.centre();
        }
        double lng = cam.west() + (double) x / width * cam.lngSpan;
        double lat = cam.north() - (double) y / height * cam.latSpan;
        return new LatLng(lat, lng);
    }

    /**
     * The point in the middle of the camera.
     */
    LatLng cameraCentre() {
        return currentCamera().centre();
    }

    /**
     * Tells the map click listener, if any, about a tap on the point.
     */
    void dispatchMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    private ImageView createMarkerView(final Marker marker, BitmapDescriptor icon) {
        Context context = mapView.getContext();
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int resId = icon == null ? 0 : icon.getResourceId();
        if (resId != 0) {
            view.setImageResource(resId);
        } else {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(DEFAULT_MARKER_COLOR);
            view.setImageDrawable(circle);
        }
        view.setTag(marker);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarkerViewClicked(marker);
            }
        });
        return view;
    }

    private void onMarkerViewClicked(Marker marker) {
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!handled && findEntry(marker) != null) {
            moveCamera(currentCamera().centredOn(marker.getPosition()));
        }
    }

    private void removeEntry(MarkerEntry entry) {
        if (entries.remove(entry)) {
            mapView.removeView(entry.view);
        }
    }

    private MarkerEntry findEntry(Marker marker) {
        for (MarkerEntry entry : entries) {
            if (entry.marker == marker) {
                return entry;
            }
        }
        return null;
    }

    /** A marker with its view and anchor. */
    private static final class MarkerEntry {
        final float anchorU;
        final float anchorV;
        Marker marker;
        ImageView view;

        MarkerEntry(float anchorU, float anchorV) {
            this.anchorU = anchorU;
            this.anchorV = anchorV;
        }
    }
}
