/*
 * Shows a manager's products for one category and subcategory in a paged vertical list, with a row
 * of category or subcategory chips, a search box and pull-to-refresh. Setup runs once per fragment
 * instance in onActivityCreated: views are bound, the list and its scroll listener are wired, then
 * the bundle arguments pick the filters and start the first request. Every request goes through
 * callGetProductListApi: a start of "0" replaces the list and cancels any request in flight, while
 * a larger start appends one page after a null footer row. The loading flag is shared by the
 * scroll listener, the response callbacks and onPageNotLoaded, and lets only one page request run
 * at a time.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.adapter.ChipsAdapter;
import com.jalrefen.bombercaffe.adapter.ProductListAdapter;
import com.jalrefen.bombercaffe.adapter.SubCategoryChipsAdapter;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.app.MyAndroidApp;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.ItemOffsetDecoration;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.NpaLinearLayoutManager;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.listners.OnChipsItemClickListener;
import com.jalrefen.bombercaffe.model.CategoryModel;
import com.jalrefen.bombercaffe.model.ProductListModel;
import com.jalrefen.bombercaffe.model.SubCategoryModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, which only the search icon uses.
 */
public class FragProductList extends Fragment implements View.OnClickListener {
    /**
     * **
     * Fragment initialization parts like UI, object, variables
     * **
     */

    private View rootView;
    /**
     * The hosting activity, set once and cast to ActHome for the toolbar, navigation and the
     * maintenance dialog.
     */
    private Context mContext;
    /**
     * Set on the first onActivityCreated so that later calls, for example when the fragment comes
     * back from the back stack with its kept rootView, skip setup and the first request.
     */
    private boolean mAlreadyLoaded;

    private RecyclerView mRecyclerViewProduct, mRecyclerViewChips, mRecyclerViewSubCatChips;

    private TextView txtProductListNoRecord;
    private ImageView imgSearchProduct;
    private EditText edtSearchProduct;

    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Holds the loaded products plus, while a page is being fetched, one trailing null footer. The
     * product adapter is built on this same list object, so each change here must be followed by
     * an adapter notify.
     */
    private ArrayList<ProductListModel> mProductListModelArrayList = new ArrayList<>();
    private SwipeRefreshLayout mPullToRefresh;
    private ProductListAdapter mAdapter;
    private ChipsAdapter mChipsAdapter;
    private SubCategoryChipsAdapter mSubCatChipsAdapter;
    /**
     * Public and read only when the chip adapters are built and the chip rows' visibility is
     * chosen. Nothing in this class adds to these two lists.
     */
    public ArrayList<CategoryModel> mCatModelArrayList = new ArrayList<>();
    public ArrayList<SubCategoryModel> mSubCatModelArrayList = new ArrayList<>();

    private NpaLinearLayoutManager mLayoutManager;
    /**
     * Snapshots taken in the scroll listener to decide when the last row is on screen.
     */
    private int firstVisibleItems, visibleItemCount, totalItemCount;
    /**
     * Starts true, so scrolling asks for no page until a fresh load has answered with RESULT
     * "YES".
     */
    private boolean loading = true;
    /**
     * The products request on its way. A fresh load cancels it, so a page of the list it replaces
     * can't land in the new one.
     */
    private Call<JsonArrayResponse<ProductListModel>> mCallGetProducts;

    /**
     * Ends a page that could not load: its null footer goes and the next scroll may ask again.
     */
    private Runnable onPageNotLoaded = new Runnable() {
        @Override
        public void run() {
            // With 10 products and a footer, last is 10 and that null row is removed. A fresh load
            // adds no footer, so then only the flag is cleared.
            int last = mProductListModelArrayList.size() - 1;
            if (last >= 0 && mProductListModelArrayList.get(last) == null) {
                mProductListModelArrayList.remove(last);
                mAdapter.notifyItemRemoved(last);
            }
            loading = false;
        }
    };

    /**
     * Get value from bundle argument
     */
    private String strManagerId, strCategoryId, strCategoryName, strSubCategoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and returned again on later calls, so the bound views and
        // adapters stay valid when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_product_list, container, false);
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views, list and arguments are set up only once per instance, but the toolbar below is
        // set on every call.
        if (!mAlreadyLoaded) {
            mContext = getActivity();

            mAlreadyLoaded = true;

            initViews();
            setUpRecycleView();
            setUpLoadMoreListener();

            getValuesFromBundle();
        }

        // Uses the category name from the arguments as the title, falling back to the generic
        // product title when the name is null or blank.
        if (mContext != null) {
            if (strCategoryName != null && !strCategoryName.trim().isEmpty())
                ((ActHome) mContext).setUpToolBar(FragProductList.this, strCategoryName);
            else
                ((ActHome) mContext).setUpToolBar(FragProductList.this, getResources().getString(R.string.productStr));
        }
    }
    
    /* Initialize views */

    private void initViews() {
        mRecyclerViewProduct = rootView.findViewById(R.id.recyclerViewProduct);
        mRecyclerViewChips = rootView.findViewById(R.id.recyclerViewChips);
        mRecyclerViewSubCatChips = rootView.findViewById(R.id.recyclerViewSubCatChips);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container_product);
        txtProductListNoRecord = rootView.findViewById(R.id.txtProductListNoRecord);
        imgSearchProduct = rootView.findViewById(R.id.imgSeacrhProduct);
        edtSearchProduct = rootView.findViewById(R.id.edtSeacrhProduct);
        mPullToRefresh = rootView.findViewById(R.id.swipeRefreshProductList);

        // Set Fonts
        txtProductListNoRecord.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        edtSearchProduct.setTypeface(MyAndroidApp.getInstance().getMediumFont());

        // Listener
        mPullToRefresh.setOnRefreshListener(onRefreshListener);
        imgSearchProduct.setOnClickListener(this);
        // Only the keyboard's search action starts a search. Other actions return false and keep
        // their default handling.
        edtSearchProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void performSearch() {
        CommonUtils.hideKeyboard(mContext);
        String keyword = edtSearchProduct.getText().toString();
        // An empty keyword does nothing beyond hiding the keyboard. A keyword of spaces still
        // searches.
        if (!keyword.equals("")) {
            FragProductSearchList mProductSearchList = new FragProductSearchList();
            mProductSearchList.strManagerId = strManagerId;
            mProductSearchList.searchKeyword = keyword;
            // The box is cleared before the switch, so it is empty when the user returns to this
            // list.
            edtSearchProduct.setText("");
            ((ActHome) mContext).switchContent(mProductSearchList, "FragProductSearchList", true);
        }
    }

    /**
     * Get values from bundle
     */

    private void getValuesFromBundle() {
        // Without arguments no request is sent and the chip rows never get adapters.
        if (getArguments() != null) {
            strManagerId = getArguments().getString("MANAGER_ID");
            strCategoryId = getArguments().getString("CATEGORY_ID");
            strCategoryName = getArguments().getString("CATEGORY_NAME");
            strSubCategoryId = getArguments().getString("SUB_CATEGORY_ID");

            // The request is asynchronous, so the chips are set up below before any response is
            // handled.
            callGetProductListApi("0");

            setUpChipsList();
            setUpSubCatChipsList();

            // Both rows are hidden first, then at most one is shown. A preference of 1 picks the
            // subcategory row and any other value (0 when unset) the category row, each only when
            // its list has items.
            mRecyclerViewSubCatChips.setVisibility(View.GONE);
            mRecyclerViewChips.setVisibility(View.GONE);

            if (PreferenceConnector.readInteger(mContext, "KEY_SUB_CATEGORY_ENABLE", 0) == 1) {
                if (mSubCatModelArrayList.size() > 0)
                    mRecyclerViewSubCatChips.setVisibility(View.VISIBLE);
                else
                    mRecyclerViewSubCatChips.setVisibility(View.GONE);
            } else {
                if (mCatModelArrayList.size() > 0)
                    mRecyclerViewChips.setVisibility(View.VISIBLE);
                else
                    mRecyclerViewChips.setVisibility(View.GONE);
            }
        }
    }


    /* Setup list Categories*/

    private void setUpChipsList() {

        // The adapter gets the index of the current category, or -1 when no chip matches it.
        mChipsAdapter = new ChipsAdapter(mContext,
                mCatModelArrayList,
                getCatSelectedIndex(mCatModelArrayList));

        final LinearLayoutManager mLayoutManagerChips = new LinearLayoutManager(mContext);
        mLayoutManagerChips.scrollToPosition(getCatSelectedIndex(mCatModelArrayList));

        mRecyclerViewChips.setLayoutManager(mLayoutManagerChips);
        mRecyclerViewChips.setAdapter(mChipsAdapter);
        mRecyclerViewChips.addItemDecoration(new ItemOffsetDecoration(mContext, R.dimen.chips_items_space));

        // Set Horizontally
        mLayoutManagerChips.setOrientation(LinearLayoutManager.HORIZONTAL);

        mChipsAdapter.setOnChipsItemClickListener(new OnChipsItemClickListener() {
            @Override
            public void onItemClicked(int position, String categoryName) {

                // Only the category filter changes here. The subcategory id is kept and sent with
                // the reload.
                strCategoryId = mCatModelArrayList.get(position).getCategoryId();

                mShimmerViewContainer.setVisibility(View.VISIBLE);
                callGetProductListApi("0");
            }
        });
    }



     /* Setup list SubCategories*/

    private void setUpSubCatChipsList() {

        mSubCatChipsAdapter = new SubCategoryChipsAdapter(mContext,
                mSubCatModelArrayList,
                getSubCatSelectedIndex(mSubCatModelArrayList));

        final LinearLayoutManager mLayoutManagerSubCatChips = new LinearLayoutManager(mContext);
        mLayoutManagerSubCatChips.scrollToPosition(getSubCatSelectedIndex(mSubCatModelArrayList));

        mRecyclerViewSubCatChips.setLayoutManager(mLayoutManagerSubCatChips);
        mRecyclerViewSubCatChips.setAdapter(mSubCatChipsAdapter);
        mRecyclerViewSubCatChips.addItemDecoration(new ItemOffsetDecoration(mContext, R.dimen.chips_items_space));

        // Set Horizontally
        mLayoutManagerSubCatChips.setOrientation(LinearLayoutManager.HORIZONTAL);

        mSubCatChipsAdapter.setOnChipsItemClickListener(new OnChipsItemClickListener() {
            @Override
            public void onItemClicked(int position, String categoryName) {

                strSubCategoryId = mSubCatModelArrayList.get(position).getSubCategoryId();


                mShimmerViewContainer.setVisibility(View.VISIBLE);
                callGetProductListApi("0");
            }
        });
    }

    /* Get selected position from chips array */

    private int getCatSelectedIndex(ArrayList<CategoryModel> mCategoryModelArrayList) {

        // Returns the index of the first chip whose id equals the current category id, or -1 if
        // none does.
        for (int i = 0; i < mCategoryModelArrayList.size(); i++) {
            if (strCategoryId.equals(mCategoryModelArrayList.get(i).getCategoryId())) {
                return i;
            }
        }
        return -1;
    }

    /* Get selected position from subcategory array */

    private int getSubCatSelectedIndex(ArrayList<SubCategoryModel> mSubCategoryModelArrayList) {

        for (int i = 0; i < mSubCategoryModelArrayList.size(); i++) {
            if (strSubCategoryId.equals(mSubCategoryModelArrayList.get(i).getSubCategoryId())) {
                return i;
            }
        }
        return -1;
    }

    /* Setup recycleView */

    private void setUpRecycleView() {
        // The scroll listener reads visible positions from this manager, so it must stay the
        // product list's layout manager.
        mLayoutManager = new NpaLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        // The adapter shares mProductListModelArrayList, so the list's contents are what the rows
        // show.
        mAdapter = new ProductListAdapter(mContext, mProductListModelArrayList);
        mRecyclerViewProduct.setAdapter(mAdapter);
        mRecyclerViewProduct.setLayoutManager(mLayoutManager);
    }

    /* Setup load more listener*/

    private void setUpLoadMoreListener() {
        mRecyclerViewProduct.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a page load.
                if (dy > 0) {
                    // Check for scroll down
                    firstVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();

                    // With first visible 7, 3 rows on screen and 10 items in total, 7 + 3 equals
                    // 10, so the last row is showing and the next page is asked for.
                    if (firstVisibleItems + visibleItemCount == totalItemCount && totalItemCount != 0) {

                        // The loading flag keeps repeated scroll events from sending a second
                        // request for the same page. It is cleared after a page arrives with
                        // RESULT "YES" or fails to arrive, so paging stops once the server reports
                        // no more records.
                        if (!loading) {
                            loading = true;
                            // The null entry is the footer row shown while the page loads. It is
                            // taken off when the response arrives or the load fails.
                            mProductListModelArrayList.add(null);

                            // The insert notify is posted because RecyclerView does not allow
                            // adapter changes from inside a scroll callback.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // There is no need to use notifyDataSetChanged()
                                    mAdapter.notifyItemInserted(mProductListModelArrayList.size() - 1);
                                }
                            });

                            // The start is the count of real items before the footer: 10 products
                            // plus the footer make size 11, so "10" is sent.
                            callGetProductListApi(String.valueOf(mProductListModelArrayList.size() - 1));
                        }
                    }
                }
            }
        });
    }

    /* Api -> get All products list*/

    private void callGetProductListApi(final String startLimit) {

        // Without a connection no request is sent (see the else branch).
        if (CommonUtils.isConnectingToInternet(mContext)) {

            mShimmerViewContainer.startShimmerAnimation();

            // A previous empty result hides the list behind the no-record text, so each new
            // request shows the list again.
            if (mRecyclerViewProduct.getVisibility() == View.GONE) {
                mRecyclerViewProduct.setVisibility(View.VISIBLE);
                txtProductListNoRecord.setVisibility(View.GONE);
            }

            // A fresh load takes the loading flag, so no page is asked for until it has answered.
            if (startLimit.equals("0")) {
                loading = true;
                if (mCallGetProducts != null) {
                    mCallGetProducts.cancel();
                }
            }
            // Page requests are stored here too, so a later fresh load also cancels a page request
            // still in flight.
            mCallGetProducts = ApiClient.getClient().getProductListApi(strManagerId, strCategoryId, strSubCategoryId, startLimit);
            mCallGetProducts.enqueue(new Callback<JsonArrayResponse<ProductListModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<ProductListModel>> call, Response<JsonArrayResponse<ProductListModel>> response) {

                    CommonUtils.dismissLoader();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);

                    // A fresh load empties the list first, so nothing from the old filter or page
                    // stays.
                    if (startLimit.equals("0")) {
                        mProductListModelArrayList.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    // After a page request this removes its null footer: 10 products plus footer
                    // become 10, and row 10 is reported removed. After a fresh load the list is
                    // already empty and this step is skipped.
                    if (mProductListModelArrayList != null && mProductListModelArrayList.size() > 0) {
                        mProductListModelArrayList.remove(mProductListModelArrayList.size() - 1);
                        mAdapter.notifyItemRemoved(mProductListModelArrayList.size());
                    }

                    // A body whose system-update value matches the configured one clears the
                    // user's details and shows the maintenance dialog instead of any products.
                    if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else {
                        if (response.code() == 200) {
                            Log.e("FragProductList", "url       ===== " + call.request().url());
                            Log.e("FragProductList", "response  ===== " + new Gson().toJson(response.body()));

                            // Only a "YES" result adds data and clears loading. Any other result
                            // leaves loading true, so scrolling asks for no more pages until a
                            // fresh load.
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {

                                mProductListModelArrayList.addAll(response.body().getData());

                                loading = false;
                                mAdapter.notifyDataSetChanged();

                            } else {
                                String responseStatusMessage = response.body().getMessage();

                                // With products already shown, "no_record_found" means the pages
                                // have run out and is not reported. Other messages are shown as
                                // errors.
                                if (mProductListModelArrayList.size() > 0) {
                                    if (!responseStatusMessage.equals("no_record_found"))
                                        MessageStatusCode.showErrorMessageByStatusCode(responseStatusMessage, mContext);
                                } else {
                                    // On an empty list, "no_record_found" swaps the list for the
                                    // no-record text, which the next request reverses.
                                    if (responseStatusMessage.equals("no_record_found")) {
                                        mRecyclerViewProduct.setVisibility(View.GONE);
                                        txtProductListNoRecord.setVisibility(View.VISIBLE);
                                    } else {
                                        MessageStatusCode.showErrorMessageByStatusCode(responseStatusMessage, mContext);
                                    }
                                }
                            }
                        } else {
                            // A non-200 reply clears loading so the same page can be asked for
                            // again. Its footer was already removed above.
                            loading = false;
                            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<ProductListModel>> call, Throwable t) {
                    // A call that a fresh load cancelled leaves the list and indicators to it.
                    if (call.isCanceled()) {
                        return;
                    }
                    // On failure the loading indicators and the null footer go, and the next scroll
                    // may load the page again.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    mPullToRefresh.setRefreshing(false);
                    onPageNotLoaded.run();
                    Log.e("FragProductList", "Throwable ===== " + t.getMessage());
                }
            });

        } else {
            // When there is no connection, no request is made. The indicators stop, and the null
            // footer goes after the posted notify of its insertion.
            mShimmerViewContainer.setVisibility(View.GONE);
            mPullToRefresh.setRefreshing(false);
            // For a fresh load, which adds no footer, this only clears the loading flag.
            mRecyclerViewProduct.post(onPageNotLoaded);
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /* On Pull to refresh */

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Pull-to-refresh restarts from the first page with the current filters and cancels
            // any request still running.
            callGetProductListApi("0");
        }
    };

    @Override
    public void onClick(View view) {

        // Only the search icon is registered with this listener.
        if (view.getId() == R.id.imgSeacrhProduct) {
            performSearch();
        }
    }
}
