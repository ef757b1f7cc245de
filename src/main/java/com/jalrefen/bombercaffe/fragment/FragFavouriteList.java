/*
 * Loads the user's favourites once per instance and shows them through FavouriteListAdapter, which
 * shares mFavouriteArrayList with this fragment. refreshItemList removes a row from that shared
 * list and notifies the adapter, so a caller that removes a favourite must pass the row's current
 * position. A tap on a row asks ActHome to open the favourite's category. An empty result shows
 * the no-favourites label, and a system-update flag in the reply clears the user's data and shows
 * the maintenance dialog.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.adapter.FavouriteListAdapter;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.NpaLinearLayoutManager;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.model.FavouriteModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's favourite products. The heart of a row removes it on the server (FavouriteListAdapter),
 * a tap on the row opens its category's products.
 */
public class FragFavouriteList extends Fragment {

    /**
     * Replaced each time a view is created, so it points at the newest instance even after an
     * older one is gone.
     */
    private static FragFavouriteList mInstance;
    private Context mContext;
    private View rootView;
    private boolean mAlreadyLoaded;
    private TextView txtNoFavouriteFound;
    private RecyclerView recyclerViewFavourite;
    /**
     * Passed by reference to the adapter; changes here need a matching notify call before they
     * appear.
     */
    private ArrayList<FavouriteModel> mFavouriteArrayList = new ArrayList<>();
    private FavouriteListAdapter mAdapter;

    /**
     * The instance whose view was created last, or null before any.
     */
    public static FragFavouriteList getInstance() {
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_favourite_list, container, false);
        }
        // Set on every view creation, not only the first.
        mInstance = this;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The setup, and with it the fetch, runs once per instance, so coming back from the back
        // stack keeps the loaded rows.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }

        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(FragFavouriteList.this, getResources().getString(R.string.nav_menu_4));
        }
    }

    private void initViews() {
        txtNoFavouriteFound = rootView.findViewById(R.id.txtNoFavouriteFound);
        recyclerViewFavourite = rootView.findViewById(R.id.recyclerViewFavourite);
        // Uses the project's NpaLinearLayoutManager in vertical, top-to-bottom order.
        recyclerViewFavourite.setLayoutManager(new NpaLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new FavouriteListAdapter(mContext, mFavouriteArrayList);
        mAdapter.setOnRecyclerViewItemClickListener(new FavouriteListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                ((ActHome) mContext).openCategory(mFavouriteArrayList.get(position).getCategoryId());
            }
        });
        recyclerViewFavourite.setAdapter(mAdapter);
        getFavouriteList();
    }

    /**
     * Drops the row whose favourite the server has removed.
     */
    public void refreshItemList(int position) {
        // position must be a valid index into the current list, or remove throws
        // IndexOutOfBoundsException; the rows after it shift up by one.
        mFavouriteArrayList.remove(position);
        mAdapter.notifyItemRemoved(position);
        // Shows the label again once the last favourite is gone.
        if (mFavouriteArrayList.isEmpty()) {
            txtNoFavouriteFound.setVisibility(View.VISIBLE);
        }
    }

    private void getFavouriteList() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            ApiClient.getClient().getFavouriteList(Config.MANAGER_ID, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""))
                    .enqueue(new Callback<JsonArrayResponse<FavouriteModel>>() {
                        @Override
                        public void onResponse(Call<JsonArrayResponse<FavouriteModel>> call, Response<JsonArrayResponse<FavouriteModel>> response) {
                            CommonUtils.dismissLoader();
                            // Checked before the status code, so the maintenance flag takes
                            // precedence over any result.
                            if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                                CommonUtils.clearUserDetail(mContext);
                                ((ActHome) mContext).showMaintanenceDialog();
                            } else if (response.code() == 200) {
                                if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                    // Appends to the shared list; because the fetch runs once per
                                    // instance, the list is still empty at this point.
                                    mFavouriteArrayList.addAll(response.body().getData());
                                    mAdapter.notifyDataSetChanged();
                                } else if (response.body().getMessage().equals("no_record_found")) {
                                    // The server's no_record_found message is the empty case;
                                    // other messages go to MessageStatusCode.
                                    txtNoFavouriteFound.setVisibility(View.VISIBLE);
                                } else {
                                    MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonArrayResponse<FavouriteModel>> call, Throwable t) {
                            CommonUtils.dismissLoader();
                            // Network or parsing failures show a generic error and leave the list
                            // as it was.
                            CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                        }
                    });
        } else {
            // Without a connection nothing is requested, and the list stays empty.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}
