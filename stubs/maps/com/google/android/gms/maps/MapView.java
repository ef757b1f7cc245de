// Stand-in for Google Maps' MapView: a plain FrameLayout that draws no tiles (just a light green
// background) but shows each marker as an ImageView child and reports taps. It hands out its one
// GoogleMap to getMapAsync callbacks once onCreate has run, posted to the main thread. From its
// constructor on it holds a RelativeLayout with a view of id 1 and a "my location" view of id 2.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A view showing a GoogleMap.
 */
public class MapView extends FrameLayout {

    /** Background colour standing in for map tiles. */
    private static final int BACKGROUND_COLOR = 0xFFDDEEDD;

    private final GoogleMap map;
    private final RelativeLayout controls;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final int touchSlop;
    private boolean created;
    private boolean destroyed;
    private boolean tapping;
    private float downX;
    private float downY;
    private LatLng pendingTap;

    /**
     * Creates the view in code.
     */
    public MapView(Context context) {
        this(context, null);
    }

    /**
     * Creates the view from XML.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(BACKGROUND_COLOR);
        setClickable(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new GoogleMap(this);
        controls = createControls(context);
        addView(controls, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Marks the view as created; maps asked for earlier are then delivered.
     */
    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : waiting) {
            postMapReady(callback);
        }
        waiting.clear();
    }

    /**
     * Delivers the map to the callback on the main thread, after onCreate has run.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
        if (destroyed) {
            return;
        }
        if (created) {
            postMapReady(callback);
        } else {
            waiting.add(callback);
        }
    }

    /** Lifecycle call; nothing to do. */
    public void onResume() {
    }

    /** Lifecycle call; nothing to do. */
    public void onStart() {
    }

    /** Lifecycle call; nothing to do. */
    public void onStop() {
    }

    /** Lifecycle call; nothing to do. */
    public void onPause() {
    }

    /**
     * Drops map deliveries not yet made.
     */
    public void onDestroy() {
        destroyed = true;
        waiting.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Lifecycle call; nothing to do. */
    public void onLowMemory() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.layoutMarkers(getWidth(), getHeight());
    }

    /**
     * Turns a touch that ends near where it started into a map click at that point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tapping = true;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    tapping = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tapping && Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop) {
                    pendingTap = map.fromScreen(event.getX(), event.getY(), getWidth(), getHeight());
                    performClick();
                }
                tapping = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Clicks the map: at the last tapped point, or at the camera's centre when clicked from code.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        LatLng point = pendingTap != null ? pendingTap : map.cameraCentre();
        pendingTap = null;
        map.dispatchMapClick(point);
        return true;
    }

    /**
     * Adds a marker's view below the controls.
     */
    void addMarkerView(View view, int size) {
        addView(view, indexOfChild(controls), new FrameLayout.LayoutParams(size, size));
    }

    private void postMapReady(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    /**
     * The overlay holding a placeholder view (id 1) and the "my location" view (id 2) at the top
     * right; neither reacts to touches.
     */
    private static RelativeLayout createControls(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        RelativeLayout layout = new RelativeLayout(context);

        View placeholder = new View(context);
        placeholder.setId(1);
        placeholder.setSaveEnabled(false);
        layout.addView(placeholder, new RelativeLayout.LayoutParams(0, 0));

        View locationButton = new View(context);
        locationButton.setId(2);
        locationButton.setSaveEnabled(false);
        locationButton.setContentDescription("My Location");
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(2 * density);
        background.setStroke(Math.max(1, Math.round(density)), 0xFFBBBBBB);
        locationButton.setBackground(background);
        int size = Math.round(40 * density);
        int margin = Math.round(12 * density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(margin, margin, margin, margin);
        layout.addView(locationButton, params);
        return layout;
    }
}
