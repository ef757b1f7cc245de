/*
 * Shows the products the server returns for a search keyword in a vertical list, with a shimmer
 * placeholder while the request runs. The caller fills strManagerId and searchKeyword before the
 * fragment is shown. onActivityCreated builds the views and sends the search once per instance,
 * and it sets the toolbar title to the keyword on every pass. The Retrofit callback can append the
 * results to the list shared with ProductListAdapter, or swap the list for the empty-state text on
 * "no_record_found". It shows the maintenance dialog when the server flags a system update, and
 * hands any other message to MessageStatusCode.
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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.adapter.ProductListAdapter;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.NpaLinearLayoutManager;
import com.jalrefen.bombercaffe.model.ProductListModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The products matching searchKeyword, in the product list's rows, or the empty state.
 */
public class FragProductSearchList extends Fragment {

    /**
     * Sent with searchKeyword in the search call, so both must be set before onActivityCreated,
     * where the request is queued.
     */
    public String strManagerId;
    public String searchKeyword;
    private View rootView;
    private Context mContext;
    /**
     * Guards the one-time setup and search, so a return from the back stack with the view kept
     * does not send the request again or append the results twice.
     */
    private boolean mAlreadyLoaded;
    private RecyclerView mRecyclerViewProduct;
    private TextView txtProductListNoRecord;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Handed to ProductListAdapter as the same object, so results added here appear once the
     * adapter is notified.
     */
    private ArrayList<ProductListModel> mProductListModelArrayList = new ArrayList<>();
    private ProductListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again after a back-stack return, so the views
        // found in initViews stay the ones on screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_product_search_list, container, false);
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
            callSearchProductApi();
        }
        // The title is set on every pass, including a return from another screen, because another
        // fragment may have changed it.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(FragProductSearchList.this, searchKeyword);
        }
    }

    private void initViews() {
        mRecyclerViewProduct = rootView.findViewById(R.id.recyclerViewSearchProduct);
        txtProductListNoRecord = rootView.findViewById(R.id.txtSearchNoRecord);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container_search);
        mAdapter = new ProductListAdapter(mContext, mProductListModelArrayList);
        mRecyclerViewProduct.setLayoutManager(new NpaLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mRecyclerViewProduct.setAdapter(mAdapter);
    }

    private void callSearchProductApi() {
        // With no connection the shimmer never starts, a snackbar is shown and the list stays
        // empty.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            mShimmerViewContainer.startShimmerAnimation();
            ApiClient.getClient().searchProductApi(strManagerId, searchKeyword).enqueue(new Callback<JsonArrayResponse<ProductListModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<ProductListModel>> call, Response<JsonArrayResponse<ProductListModel>> response) {
                    // The placeholder is hidden on every answer, before its content is examined.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    // A body whose system-update flag matches the configured value clears the
                    // stored user and opens the maintenance dialog, ahead of any result handling.
                    if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else if (response.code() == 200) {
                        Log.e("FragProductSearchList", "response  ===== " + new Gson().toJson(response.body()));
                        // RESULT is compared ignoring case, so "yes" counts as a success too.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            // Results are appended rather than replacing the list; it starts empty
                            // and the search runs once per instance.
                            mProductListModelArrayList.addAll(response.body().getData());
                            mAdapter.notifyDataSetChanged();
                        } else if (response.body().getMessage().equals("no_record_found")) {
                            mRecyclerViewProduct.setVisibility(View.GONE);
                            txtProductListNoRecord.setVisibility(View.VISIBLE);
                        } else {
                            // Any other server message is turned into text for the user by
                            // MessageStatusCode.
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<ProductListModel>> call, Throwable t) {
                    // On a network or parsing failure the shimmer is hidden and a generic error
                    // appears; the list stays empty and no retry is made.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}
