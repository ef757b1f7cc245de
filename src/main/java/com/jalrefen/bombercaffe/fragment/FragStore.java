/*
 * Shows the manager's stores both as a RecyclerView list and as markers on a Google MapView. The
 * list comes from ActHome's callGetManagerStoresListApi; its callback refills mStoreArrayList,
 * which the adapter shares, refreshes the adapter and rebuilds the markers. The map and the
 * response can arrive in either order, so createMarker is called from both and does nothing until
 * mMap is set. Tapping a marker replaces the list with a detail panel filled from the
 * StoreListModel in the marker's tag, and tapping the map brings the list back. The MapView only
 * works because every fragment lifecycle callback is forwarded to it.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.adapter.StoreListAdapter;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.NpaLinearLayoutManager;
import com.jalrefen.bombercaffe.listners.GetManagerStoreResponseListener;
import com.jalrefen.bombercaffe.model.StoreListModel;

import java.util.ArrayList;
import java.util.List;

public class FragStore extends Fragment implements OnMapReadyCallback {
    /**
     * Makes view setup and the API call run only once per instance, even though onActivityCreated
     * can fire again with the cached rootView.
     */
    private boolean isAlreadyLoaded = false;
    private View rootView;
    private Context mContext;
    private MapView mapView;
    private GoogleMap mMap;
    /**
     * This same list object is given to the adapter in setRecyclerView. It must be changed in
     * place (clear/addAll), never reassigned, or the adapter would keep showing the old object.
     */
    private ArrayList<StoreListModel> mStoreArrayList = new ArrayList<>();
    /**
     * Holds the markers added by the latest createMarker pass; it is used only to compute the
     * camera bounds.
     */
    private ArrayList<Marker> mMarkerArrayList = new ArrayList<>();
    private StoreListAdapter mStoreListAdapter;
    private NpaLinearLayoutManager mLayoutManager;
    private RecyclerView recyclerViewStoreList;
    private RelativeLayout rlStoreListing;
    private LinearLayout llStoreDetail;
    private TextView tvStoreName, tvStoreTel;
    private AppBarLayout mAppBarLayout;
    private String TAG = FragStore.class.getSimpleName();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {

            rootView = inflater.inflate(R.layout.frag_store, container, false);
        }


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the load guard, this runs on every call, so mContext always refers to the current
        // activity.
        this.mContext = getActivity();
        if (!isAlreadyLoaded) {
            isAlreadyLoaded = true;
            // initView must run before callApi, because the response callback uses
            // mStoreListAdapter and rlStoreListing.
            initView(savedInstanceState);
            callApi();
        }
        if (mContext != null)
            ((ActHome)mContext).setUpToolBar(this, getResources().getString(R.string.nav_menu_14));
    }


    private void initView(Bundle savedInstanceState) {
        mapView = rootView.findViewById(R.id.map);
        recyclerViewStoreList = rootView.findViewById(R.id.recyclViewStoreList);
        rlStoreListing = rootView.findViewById(R.id.rlStoreListing);
        llStoreDetail = rootView.findViewById(R.id.llStoreDetail);
        tvStoreName = rootView.findViewById(R.id.tvStoreName);
        tvStoreTel = rootView.findViewById(R.id.tvStoreTel);
        mAppBarLayout = rootView.findViewById(R.id.appBarLayoutMap);

        // The map is set up before the list; its ready callback arrives later and asynchronously.
        setUpMapView(savedInstanceState);
        setRecyclerView(mStoreArrayList);
        // Hidden until the first store response makes it visible.
        rlStoreListing.setVisibility(View.GONE);

        tvStoreTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from the tag that the marker click listener stores on this
                // view; before any marker has been tapped the tag is null.
                String tel= (String) view.getTag(R.string.storesTel);
                CommonUtils.openPhoneDialer(mContext,tel);
            }
        });

        // Replaces the app bar behavior with one whose drag callback always refuses, so the app
        // bar cannot be collapsed or expanded by dragging it.
        disableDragOfAppBarBehavior();

    }

    private void disableDragOfAppBarBehavior() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return false;
            }
        });
        params.setBehavior(behavior);
    }

    private void setUpMapView(Bundle savedInstanceState) {
        // MapView requires onCreate with the saved state before getMapAsync; the rest of its
        // lifecycle is forwarded in the overrides below.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        // Move the map's location button to the bottom right corner
        View locationButton = ((View) mapView.findViewById(1).
                getParent()).findViewById(2);
        // Assumes the button's parent is a RelativeLayout. Clearing the top rule lets the bottom
        // rule take effect, and the margins leave 30 px at the right and bottom.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, 30, 30);
    }

    private void setRecyclerView(ArrayList<StoreListModel> storeList) {
        mLayoutManager = new NpaLinearLayoutManager(mContext);
        recyclerViewStoreList.setLayoutManager(mLayoutManager);
        mStoreListAdapter = new StoreListAdapter(mContext, storeList);
        recyclerViewStoreList.setAdapter(mStoreListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onPause() {
        // Pause and destroy are forwarded before super, while start and resume are forwarded after
        // super, so the MapView is kept inside the fragment's own active span.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        mapView.onLowMemory();
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Hides the map toolbar that would otherwise appear when a marker is tapped.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        mMap = googleMap;
        // Stores that answered before the map was ready get their markers now.
        createMarker();


        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.e(TAG,"Marker clicked");
                // The tag is the StoreListModel attached in createMarker; a marker without one
                // leaves the panels unchanged.
                StoreListModel storeListModel = (StoreListModel) marker.getTag();
                if (storeListModel!=null){
                    recyclerViewStoreList.setVisibility(View.GONE);
                    llStoreDetail.setVisibility(View.VISIBLE);
                    // Float.parseFloat throws NumberFormatException on a non-numeric latitude or
                    // longitude.
                    CommonUtils.setStoreSpannableText(mContext,tvStoreName,storeListModel.getStoreName()+ "\n" +storeListModel.getAddress(),storeListModel.getStoreName(),
                            Float.parseFloat(storeListModel.getLatitude()),Float.parseFloat(storeListModel.getLongitude()));
                    tvStoreTel.setText(String.format("%s %s", CommonUtils.gettingString(R.string.storesTel),storeListModel.getPhoneNumber()));
                    // Stores the raw number under the R.string.storesTel key, which the tvStoreTel
                    // click listener reads back.
                    tvStoreTel.setTag(R.string.storesTel,storeListModel.getPhoneNumber());
                }

                // Returning false keeps the default marker behavior, which centers the camera on
                // the marker and opens its info window.
                return false;
            }
        });

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.e(TAG,"Map clicked");
                // Any tap on the map outside a marker switches back from the detail panel to the
                // list.
                recyclerViewStoreList.setVisibility(View.VISIBLE);
                llStoreDetail.setVisibility(View.GONE);

            }
        });


    }
    private void createMarker() {
        // The marker list is rebuilt from mStoreArrayList on each response, and once the map is
        // ready. Double.parseDouble throws on a non-numeric latitude or longitude.
        if (mMap == null) {
            return;
        }
        mMarkerArrayList.clear();
        for (int i = 0; i < mStoreArrayList.size(); i++) {
            StoreListModel model = mStoreArrayList.get(i);
            double lat = Double.parseDouble(model.getLatitude());
            double lon = Double.parseDouble(model.getLongitude());
            // An anchor of (0.5, 0.5) centers the icon on the store's coordinates instead of
            // putting its bottom edge there.
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lon))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher_round)));
            // The model is kept on the marker so that the click listener can find the store
            // without searching the list.
            marker.setTag(model);
            mMarkerArrayList.add(marker);
        }

        // Zooms to fit only the markers built in this pass; with no stores the camera is left
        // where it is.
        setMapZoomBounds(mMarkerArrayList);

    }

    private void setMapZoomBounds(ArrayList<Marker> arrayMarkers) {
        // Bounds cannot be built from no points
        if (arrayMarkers.isEmpty()) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < arrayMarkers.size(); i++) {
            builder.include(arrayMarkers.get(i).getPosition());
        }
        LatLngBounds bounds = builder.build();

        int width = mapView.getWidth() > 0 ? mapView.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = mapView.getHeight() > 0 ? mapView.getHeight() : getResources().getDisplayMetrics().heightPixels;
        // The size is the map's once it is laid out, else the screen's. The padding is 10% of
        // that width on every side. For example, 1080 px wide gives 108 px. Passing width and
        // height explicitly lets the bounds be computed without waiting for map layout.
        int padding = (int) (width * 0.1);
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        mMap.animateCamera(cu);
    }


    private void callApi() {
        ((ActHome) mContext).callGetManagerStoresListApi(new GetManagerStoreResponseListener() {
            @Override
            public void onResponse(List<StoreListModel> resultList) {
                // The list is replaced in place so the adapter, which holds this same list, sees
                // the new content after notifyDataSetChanged.
                mStoreArrayList.clear();
                mStoreArrayList.addAll(resultList);
                mStoreListAdapter.notifyDataSetChanged();
                // Does nothing if the map is not ready yet; onMapReady then builds the markers
                // from this same list.
                createMarker();
                // The list panel becomes visible only after the first response has been handled.
                rlStoreListing.setVisibility(View.VISIBLE);
            }
        });
    }

}
