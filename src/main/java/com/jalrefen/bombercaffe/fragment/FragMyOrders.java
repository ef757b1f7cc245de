/*
 * Shows the orders of the user whose id is kept in preferences as a paged list. The first page
 * loads when the view is first set up, and further pages load as the user scrolls to the bottom. A
 * pull to refresh clears the list and starts again from the first page. Scrolling appends a null
 * row as a loading placeholder, and each response drops the last row before adding its page, so
 * the placeholder and the orders live in one list shared with the adapter. The loading flag blocks
 * a second page request while one is pending.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.adapter.OrderListAdapter;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.NpaLinearLayoutManager;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.helpers.SimpleDividerItemDecorationWithoutMargin;
import com.jalrefen.bombercaffe.model.PostOrderModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragMyOrders extends Fragment {


    private Context mContext;
    private View rootView;
    private LinearLayout linearNoRecordMyOrders;
    private TextView txtNoOrderFound ,txtMyOrders;
    private ShimmerFrameLayout mShimmerViewContainer;
    private NpaLinearLayoutManager mLayoutManager;
    /**
     * Shared with the adapter, which is built on this same list, so every add, remove or clear
     * here needs a matching notify call. A null entry stands for the loading row at the end.
     */
    private ArrayList<PostOrderModel> mPostOrderListModelArrayList = new ArrayList<>();
    private OrderListAdapter mAdapter;
    /**
     * Refilled on each downward scroll from the layout manager and compared to tell whether the
     * last row is in view.
     */
    private int firstVisibleItems,  totalItemCount, visibleItemCount;
    /**
     * Starts true so scrolling cannot request a page before the first response arrives. It becomes
     * false after a successful "YES" response or a page that could not load, so after an empty
     * result no further page is requested.
     */
    private boolean loading = true;
    /**
     * The orders request on its way. A refresh cancels it, so a page of the list it replaces can't
     * land in the new one.
     */
    private Call<JsonArrayResponse<PostOrderModel>> mCallGetOrdersData;

    /**
     * Ends a page that could not load: its null row goes and the next scroll may ask again.
     */
    private Runnable onPageNotLoaded = new Runnable() {
        @Override
        public void run() {
            int last = mPostOrderListModelArrayList.size() - 1;
            if (last >= 0 && mPostOrderListModelArrayList.get(last) == null) {
                mPostOrderListModelArrayList.remove(last);
                mAdapter.notifyItemRemoved(last);
            }
            loading = false;
        }
    };

    private RecyclerView recyclerViewOrder;
    private SwipeRefreshLayout mPullToRefresh;
    /**
     * Set on the first onActivityCredated call, so for each fragment instance the views are found,
     * the list is set up and the first page is requested only once, even when its view is shown
     * again.
     */
    private boolean mAlreadyLoaded;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field and handed back on later calls. Returning to this
        // fragment therefore reuses the same views and their state instead of inflating fresh
        // ones.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_my_orders, container, false);
        }

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mAlreadyLoaded) {
            // Kept as the context for later callbacks; the casts to ActHome rely on the activity
            // being that type.
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }

        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragMyOrders(), getResources().getString(R.string.my_orders));
        }
    }

    /**
     * used to initialise all views
     */
    private void initViews() {
        linearNoRecordMyOrders = rootView.findViewById(R.id.linearNoRecordMyOrders);
        txtNoOrderFound = rootView.findViewById(R.id.txtNoOrderFound);
        txtMyOrders = rootView.findViewById(R.id.txtMyOrders);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container_orders);
        recyclerViewOrder = rootView.findViewById(R.id.recyclerViewOrder);
        mPullToRefresh = rootView.findViewById(R.id.swipeRefreshOrderList);
        mPullToRefresh.setOnRefreshListener(onRefreshListener);
        setUpRecycleView();
        setUpLoadMoreListener();
        // Start index "0" asks for the first page and also cancels any request still pending; see
        // getMyOrders.
        getMyOrders("0");
    }

    private void setUpRecycleView() {
        mLayoutManager = new NpaLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mAdapter = new OrderListAdapter(mContext, mPostOrderListModelArrayList);
        recyclerViewOrder.setAdapter(mAdapter);
        recyclerViewOrder.addItemDecoration(new SimpleDividerItemDecorationWithoutMargin(mContext));
        recyclerViewOrder.setLayoutManager(mLayoutManager);
    }

    private void setUpLoadMoreListener() {

        recyclerViewOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end, so upward ones skip the check.
                if (dy > 0) {
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    // Loads more when the last item is in view, the list is not empty and no
                    // request is pending. For example, first 20 plus visible 5 equals total 25, so
                    // the next page is asked for.
                    if ((firstVisibleItems + visibleItemCount == totalItemCount) && (totalItemCount != 0) && !loading) {
                        loading = true;
                        // The null row is the placeholder shown while the page loads. The insert
                        // notice is posted because RecyclerView does not allow adapter changes
                        // while it is scrolling or computing layout.
                        mPostOrderListModelArrayList.add(null);
                        recyclerView.post(new Runnable() {
                            public void run() {
                                mAdapter.notifyItemInserted(mPostOrderListModelArrayList.size() - 1);
                            }
                        });
                        // The start index is the count of real orders: with 25 orders plus the
                        // null row the list holds 26, so "25" is sent.
                        getMyOrders(String.valueOf(mPostOrderListModelArrayList.size() - 1));
                    }
                }
            }
        });
    }


    // call get my orders API
    private void getMyOrders(String startLimit) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // Page size sent to the server; the start index passed in counts the rows already
            // shown.
            String mLimitOfRecord = "25";

            mShimmerViewContainer.startShimmerAnimation();
            // Undoes the empty-state screen left by an earlier no_record_found answer, so a later
            // request that finds orders can show them.
            if(recyclerViewOrder.getVisibility() == View.GONE)
            {
                recyclerViewOrder.setVisibility(View.VISIBLE);
                linearNoRecordMyOrders.setVisibility(View.GONE);
            }

            if (startLimit.equals("0") && mCallGetOrdersData != null) {
                mCallGetOrdersData.cancel();
            }
            mCallGetOrdersData = ApiClient.getClient().getMyOrders(
                    mLimitOfRecord, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), startLimit);
            mCallGetOrdersData.enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {

                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);

                    // Drops the last row, which after a scroll-triggered request is the null
                    // placeholder. notifyItemRemoved then uses the new size, which is the index
                    // the removed row had.
                    if (mPostOrderListModelArrayList != null && mPostOrderListModelArrayList.size() > 0) {
                        mPostOrderListModelArrayList.remove(mPostOrderListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mPostOrderListModelArrayList.size() );
                    }

                    // A system-update flag in the body wins over everything else: the stored user
                    // details are cleared and the activity shows its maintenance dialog instead of
                    // the list.
                    if(response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE) ) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else if (response.code() == 200) {
                        Log.e("FragMyOrders", "url       ===== " + call.request().url());
                        Log.e("FragMyOrders", "response  ===== " + new Gson().toJson(response.body()));
                        // A YES result appends the page and reopens paging. The whole adapter is
                        // refreshed because the page may hold any number of rows.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            mPostOrderListModelArrayList.addAll(response.body().getData());
                            loading = false;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            String errorCode = response.body().getMessage();
                            // With orders already shown, no_record_found means the end of the list
                            // and passes silently. With an empty list it switches to the
                            // empty-state layout and hides the title. Any other code is shown
                            // through MessageStatusCode.
                            if (mPostOrderListModelArrayList.size() > 0 ) {
                                if (!errorCode.equals("no_record_found")) {
                                    MessageStatusCode.showErrorMessageByStatusCode(errorCode, mContext);
                                }
                            }else {
                                if(errorCode.equals("no_record_found")){
                                    recyclerViewOrder.setVisibility(View.GONE);
                                    txtMyOrders.setVisibility(View.GONE);
                                    linearNoRecordMyOrders.setVisibility(View.VISIBLE);
                                }else {
                                    MessageStatusCode.showErrorMessageByStatusCode(errorCode, mContext);
                                }
                            }

                        }
                    } else {
                        // Any other HTTP code reopens paging and shows the generic error snackbar.
                        loading = false;
                        CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    // A call that a refresh cancelled leaves the list and indicators to it.
                    if (call.isCanceled()) {
                        return;
                    }
                    // A failed call stops the progress indicators and drops the null row. No
                    // message is shown.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    onPageNotLoaded.run();
                }
            });
        } else {
            // The null row goes after the posted notify of its insertion.
            mShimmerViewContainer.setVisibility(View.GONE);
            mPullToRefresh.setRefreshing(false);
            recyclerViewOrder.post(onPageNotLoaded);
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Pull to refresh shows the shimmer again and empties the list, so the next start index is 0.
     * It then asks for the first page, which also cancels a page request still in flight.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            mPostOrderListModelArrayList.clear();
            mAdapter.notifyDataSetChanged();
            getMyOrders("0");
        }
    };
}
