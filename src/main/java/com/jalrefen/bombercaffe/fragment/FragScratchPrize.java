/*
 * Lists the stored user's uncollected scratch card prizes, fetched from the server each time the
 * screen is shown. The list is shared with ScratchPrizeListAdapter. Before each request the list
 * is reset to its loading state, and every callback empties it before filling in results. A YES
 * result appends the prizes and no_record_found shows the empty-state text. A system-update flag
 * clears the stored user and opens the maintenance dialog, and other messages go to
 * MessageStatusCode.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.adapter.ScratchPrizeListAdapter;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.NpaLinearLayoutManager;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.helpers.SimpleDividerItemDecorationWithoutMargin;
import com.jalrefen.bombercaffe.model.ScratchPrizeModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's scratch card prizes not yet collected; "collect" on a row opens FragPassword.
 */
public class FragScratchPrize extends Fragment {

    private Context mContext;
    private View rootView;
    /**
     * Limits view and adapter setup to the first onActivityCreated, since the kept root view is
     * reused on return.
     */
    private boolean mAlreadyLoaded;
    private TextView txtNoPrizeFound;
    /** Shared with the adapter; a null element is the progress row while the list loads. */
    private ArrayList<ScratchPrizeModel> mScratchPrizeArrayList = new ArrayList<>();
    private ScratchPrizeListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the kept view keeps the RecyclerView and adapter built in initViews attached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_scratch_prize, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(FragScratchPrize.this, getResources().getString(R.string.my_prizes));
            // Loaded each time it is shown, so a prize collected on FragPassword is gone on return.
            getScratchPrizeList();
        }
    }

    private void initViews() {
        txtNoPrizeFound = rootView.findViewById(R.id.txtNoPrizeFound);
        RecyclerView recyclerViewScratchPrize = rootView.findViewById(R.id.recyclerViewScratchPrize);
        mAdapter = new ScratchPrizeListAdapter(mContext, mScratchPrizeArrayList);
        recyclerViewScratchPrize.setLayoutManager(new NpaLinearLayoutManager(mContext));
        recyclerViewScratchPrize.addItemDecoration(new SimpleDividerItemDecorationWithoutMargin(mContext));
        recyclerViewScratchPrize.setAdapter(mAdapter);
    }

    private void getScratchPrizeList() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // Emptied and given one element, then redrawn, so the adapter shows the loading row
            // alone.
            mScratchPrizeArrayList.clear();
            mScratchPrizeArrayList.add(null);
            mAdapter.notifyDataSetChanged();
            // Hidden in case an earlier load showed it, so it does not sit under the loading row.
            txtNoPrizeFound.setVisibility(View.GONE);
            // The stored user id, read with an empty default, is sent with the configured manager
            // id, and the request is queued in the background.
            ApiClient.getClient().getScratchPrizeList(Config.MANAGER_ID, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""))
                    .enqueue(new Callback<JsonArrayResponse<ScratchPrizeModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<ScratchPrizeModel>> call, Response<JsonArrayResponse<ScratchPrizeModel>> response) {
                    // The loading row is removed first on every answer, so it is not left beside
                    // real rows or the empty-state text.
                    mScratchPrizeArrayList.clear();
                    mAdapter.notifyDataSetChanged();
                    if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else if (response.code() == 200) {
                        Log.e("FragScratchPrize", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            // The list is empty at this point, so the rows are exactly the
                            // server's data.
                            mScratchPrizeArrayList.addAll(response.body().getData());
                            mAdapter.notifyDataSetChanged();
                        } else if (response.body().getMessage().equals("no_record_found")) {
                            txtNoPrizeFound.setVisibility(View.VISIBLE);
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<ScratchPrizeModel>> call, Throwable t) {
                    // A failure also removes the loading row, leaving an empty list with an error
                    // snackbar.
                    mScratchPrizeArrayList.clear();
                    mAdapter.notifyDataSetChanged();
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // Offline, the list is not touched and keeps whatever it showed before.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}
