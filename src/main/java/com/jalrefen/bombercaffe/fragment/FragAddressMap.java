/*
 * The caller sets latitude, longitude and fragment before showing it. Once the map is ready, it
 * either pins the given point or centres on the first store returned by the activity. pickPoint
 * updates the coordinates, redraws the single marker and starts a background geocoding lookup,
 * whose result fills pickedAddress on the UI thread. Confirm works only after that lookup has
 * finished, and it hands the data on only when fragment is "FragConfirmOrder".
 */
package com.jalrefen.bombercaffe.fragment;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.listners.GetManagerStoreResponseListener;
import com.jalrefen.bombercaffe.model.StoreListModel;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Picks the delivery point on the map: a tap sets the pin and looks up its address; confirming
 * hands the point back to the checkout, which then asks for its delivery cost.
 */
public class FragAddressMap extends Fragment implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Decimal degrees as text, where an empty string in either means no point yet. The caller sets
     * them before display, and every pick rewrites them.
     */
    public String latitude = "";
    public String longitude = "";
    /**
     * Only the value "FragConfirmOrder" makes confirm pass the address back; with any other value,
     * a click has no effect once an address is set.
     */
    public String fragment = "";
    private Context mContext;
    private View rootView;
    /**
     * Guards the one-time setup, because the kept rootView lets this method run again when the
     * fragment returns from the back stack.
     */
    private boolean mAlreadyLoaded;
    private MapView mapView;
    private GoogleMap mMap;
    private TextView txtPickedAddress;
    private Button btnConfirmAddress;
    /**
     * Empty while no point is picked or while its lookup is still running; confirm checks it
     * before going on.
     */
    private String pickedAddress = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_address_map, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            mapView = rootView.findViewById(R.id.mapAddress);
            txtPickedAddress = rootView.findViewById(R.id.txtPickedAddress);
            btnConfirmAddress = rootView.findViewById(R.id.btnConfirmAddress);
            btnConfirmAddress.setOnClickListener(this);
            // The MapView needs the fragment's lifecycle calls passed on to it, starting with
            // onCreate here and continuing in onResume, onPause and onDestroy below.
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
        }
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(FragAddressMap.this, getResources().getString(R.string.delivery_point));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (!latitude.equals("") && !longitude.equals("")) {
            pickPoint(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
        } else {
            // Without a point yet, the map starts at the shop's first store.
            ((ActHome) mContext).callGetManagerStoresListApi(new GetManagerStoreResponseListener() {
                @Override
                public void onResponse(List<StoreListModel> data) {
                    // Only the camera moves here; no marker is set, and pickedAddress stays empty
                    // until the user taps.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(data.get(0).getLatitude()),
                            Double.parseDouble(data.get(0).getLongitude())), 14));
                }
            });
        }
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                pickPoint(latLng);
            }
        });
    }

    /**
     * Moves the pin to the point and looks up its address off the main thread.
     */
    private void pickPoint(final LatLng latLng) {
        latitude = String.valueOf(latLng.latitude);
        longitude = String.valueOf(latLng.longitude);
        // Cleared first, so confirm is refused until the new lookup finishes.
        pickedAddress = "";
        // Clearing before adding keeps a single marker on the map.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(latLng));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fallback text if geocoding gives nothing: for 45.123456, 9.1 it reads
                // "45.12346, 9.10000".
                String address = String.format(Locale.ENGLISH, "%.5f, %.5f", latLng.latitude, latLng.longitude);
                try {
                    // Geocoder.getFromLocation blocks on I/O, which is why the lookup runs on this
                    // thread; it asks for at most one result.
                    List<Address> addresses = new Geocoder(mContext).getFromLocation(latLng.latitude, latLng.longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        address = addresses.get(0).getAddressLine(0);
                    }
                } catch (IOException e) {
                    // On failure the fallback coordinate text is kept.
                    e.printStackTrace();
                }
                final String foundAddress = address;
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pickedAddress = foundAddress;
                        txtPickedAddress.setText(foundAddress);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirmAddress) {
            if (pickedAddress.equals("")) {
                CommonUtils.showSnackbarWithoutView(getString(R.string.select_point_on_map), mContext, 0);
            } else if (fragment.equals("FragConfirmOrder")) {
                FragConfirmOrder fragConfirmOrder = FragConfirmOrder.getInstance();
                fragConfirmOrder.location = pickedAddress;
                fragConfirmOrder.latitute = latitude;
                fragConfirmOrder.longitute = longitude;
                // Leaves the map before asking the checkout to show the new location.
                getParentFragmentManager().popBackStack();
                fragConfirmOrder.setLocationToLabel();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
