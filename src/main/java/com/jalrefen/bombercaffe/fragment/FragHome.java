/*
 * Builds the product home screen inside ActHome: an auto-advancing banner pager with page dots, a
 * two-column category grid, a product search box and a repeat-order row. On the first activity
 * creation it takes category, manager and banner data from the activity, copies the first manager
 * entry's settings into preferences, and wires the views. A Handler then loops the banner every
 * 1.5 seconds until onDestroy removes the callback. Category taps, searches and the repeat-order
 * row each hand a new fragment or an action back to ActHome, which does the navigation.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.adapter.ChipsAdapter;
import com.jalrefen.bombercaffe.adapter.MenuListAdapter;
import com.jalrefen.bombercaffe.adapter.SlidePagerAdapter;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.model.CategoryModel;
import com.jalrefen.bombercaffe.model.ManagerDetail;

import java.util.ArrayList;
import java.util.Locale;

public class FragHome extends Fragment implements View.OnClickListener {

    private Context mContext;
    private boolean mAlreadyLoaded;
    private View rootView;
    private TextView txtFreeDeliveryText;
    private TextView txtRepeatYourOrder;
    private RecyclerView mRecyclerViewMenu;
    private ImageView imgSeacrhProduct;
    private EditText edtSeacrhProduct;
    private LinearLayout linearRepeatOrderRoot;
    private GridLayoutManager mGridLayoutManager;
    private MenuListAdapter mAdapter;
    /**
     * Replaced in onActivityCreated by the activity's list; the same reference is later handed to
     * FragProductList.
     */
    private ArrayList<CategoryModel> mCategoryListArrayList = new ArrayList<>();
    private ArrayList<ManagerDetail> mManagerArrayList = new ArrayList<>();

    //------ ViewPager------//
    private SlidePagerAdapter mPagerAdapter;
    private ViewPager viewPager;
    private LinearLayout linearDotsAppBanner;
    /**
     * Rebuilt by addBottomDots on every page change, with one ImageView per banner.
     */
    private ImageView[] dots;
    private ArrayList<String> mCategoryBannerImages = new ArrayList<>();
    /**
     * The next index the auto-advance runnable will show; onPageSelected also writes it, so a
     * manual swipe becomes the loop's new starting point.
     */
    private int currentPagerPos = 0;

    private ChipsAdapter mChipsAdapter;
    private Handler handler;
    /**
     * Shows currentPagerPos, then advances it, resetting to 0 once it is the last banner.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(currentPagerPos);
            // With 3 banners the loop shows 0, 1, 2 and then 0 again; with no banners size()-1 is
            // -1, so the index stays at 0.
            if (currentPagerPos >= mCategoryBannerImages.size() - 1) {
                currentPagerPos = 0;
            } else {
                currentPagerPos = currentPagerPos + 1;
            }
            // The runnable posts itself again, so the loop runs until onDestroy removes it;
            // setUpViewPager makes the first post.
            handler.postDelayed(this, 1500);
        }
    };
    //------ ViewPager------//

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated only once; later calls return the same view, so the wired state is kept when
        // the fragment is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_home, container, false);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Data is pulled from ActHome and the views are wired only on the first call, which relies
        // on the retained rootView.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;

            mCategoryListArrayList = ((ActHome) mContext).getCategoryListData();
            mManagerArrayList = ((ActHome) mContext).getManagerDetail();
            mCategoryBannerImages = ((ActHome) mContext).getCategoryBannerImages();

            initViews();
            setUpRecyclerViewMenu();
        }

        // The toolbar is set up on every activity creation, not only the first.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(this, CommonUtils.gettingString(R.string.productStr));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner loop ends with the screen.
        if (handler != null) {
            // handler is only created in setUpViewPager, so it is still null if the views were
            // never set up.
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Method for views initialization
     */
    private void initViews() {

        txtFreeDeliveryText = rootView.findViewById(R.id.home_txtFreeDeliveryText);
        txtRepeatYourOrder = rootView.findViewById(R.id.txtRepeatYourOrder);

        mRecyclerViewMenu = rootView.findViewById(R.id.recycler_view_menu);
        imgSeacrhProduct = rootView.findViewById(R.id.imgSeacrhProduct);
        edtSeacrhProduct = rootView.findViewById(R.id.edtSeacrhProduct);
        linearRepeatOrderRoot = rootView.findViewById(R.id.linearRepeatOrderRoot);

        //----------ViewPager----------//
        viewPager = rootView.findViewById(R.id.viewPager);
        linearDotsAppBanner = rootView.findViewById(R.id.linearDotsAppBanner);
        //----------ViewPager----------//
        setUpViewPager();

        // Only the first manager entry is used; with an empty list no preference is written and
        // the free-delivery text keeps its layout visibility.
        if (mManagerArrayList.size() > 0) {
            PreferenceConnector.writeString(mContext, "KEY_MINIMUM_ORDER", mManagerArrayList.get(0).getMinimumOrder());
            PreferenceConnector.writeString(mContext, "KEY_ORDER_QUANTITY", mManagerArrayList.get(0).getNumberOfItems());
            PreferenceConnector.writeString(mContext, "KEY_APP_ADDRESS", mManagerArrayList.get(0).getAddress());
            PreferenceConnector.writeString(mContext, "KEY_APP_CONTACT", mManagerArrayList.get(0).getPhone());
            PreferenceConnector.writeString(mContext, "KET_PRIVACY_PATH", mManagerArrayList.get(0).getprivacyPath());
            PreferenceConnector.writeString(mContext, "KET_IS_CHECKOUT", mManagerArrayList.get(0).getIsCheckoutStore());
            PreferenceConnector.writeString(mContext, "KEY_MANAGER_LOYALTY_POINT", mManagerArrayList.get(0).getLoyaltyNumberOfPoint());
            PreferenceConnector.writeString(mContext, "KEY_MANAGER_LOYALTY_REWARD_PRICE", mManagerArrayList.get(0).getLoyaltyRewardName());
            PreferenceConnector.writeString(mContext, "KEY_PASSWORD_STRING_TITLE", mManagerArrayList.get(0).getPasswordStringTitle());

            PreferenceConnector.writeString(mContext, "KEY_IS_FREESHIPPING_TIME", mManagerArrayList.get(0).getDeliveryFreeTime());
            // An empty, null or non-numeric price is stored as 0, which offers no free delivery.
            String priceOverDeliveryFree = mManagerArrayList.get(0).getPriceOverDeliveryFree();
            // For example, "12.50" is stored as 12.5, while "abc" fails the pattern and stores 0
            // instead of letting parseFloat throw.
            PreferenceConnector.writeFloat(mContext, "KEY_IS_FREESHIPPING_PRICE_AMOUNT", priceOverDeliveryFree != null
                    && priceOverDeliveryFree.trim().matches("\\d+(\\.\\d+)?") ? Float.parseFloat(priceOverDeliveryFree) : 0);

            PreferenceConnector.writeInteger(mContext, "KEY_SUB_CATEGORY_ENABLE", mManagerArrayList.get(0).getSubCategoryEnable());

            // The free-delivery text is only changed when this flag reads 1; otherwise it keeps
            // its layout default.
            int isFreeShipping = PreferenceConnector.readInteger(mContext, "KEY_IS_FREESHIPPING_FEATURE_AVAILABLE", 0);
            if (isFreeShipping == 1) {
                float freeShippingPrice = PreferenceConnector.readFloat(mContext, "KEY_IS_FREESHIPPING_PRICE_AMOUNT", 0);
                if (freeShippingPrice > 0) {
                    txtFreeDeliveryText.setVisibility(View.VISIBLE);

                    // Locale.ENGLISH fixes the decimal point, so a price of 12.5 shows as "12.50"
                    // followed by the currency sign, whatever the device language.
                    String strText = String.format(Locale.ENGLISH, "%s %.2f %s",
                            getResources().getString(R.string.free_on_all_orders_above),
                            freeShippingPrice,
                            "\u20ac");
                    txtFreeDeliveryText.setText(strText);
                } else {
                    txtFreeDeliveryText.setVisibility(View.GONE);
                }
            }
        }

        setRepeatOrder();

        linearRepeatOrderRoot.setOnClickListener(this);
        imgSeacrhProduct.setOnClickListener(this);

        // setLetterSpacing needs API 21; older devices get a horizontal text scale with the same
        // value instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txtRepeatYourOrder.setLetterSpacing(CommonUtils.LetterSpacing);
        } else {
            txtRepeatYourOrder.setTextScaleX(CommonUtils.LetterSpacing);
        }

        edtSeacrhProduct.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false
                // and falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Method for Slider view pager initialization
     */
    private void setUpViewPager() {
        // new Handler() binds to the calling thread's looper, here the main thread, so the
        // runnable can change the pager directly.
        handler = new Handler();
        mPagerAdapter = new SlidePagerAdapter(mContext, mCategoryBannerImages);
        viewPager.setAdapter(mPagerAdapter);
        // Draws the dots for page 0 before any page has been selected.
        addBottomDots(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPagerPos = position;
                addBottomDots(position);
            }
        });
        // The first run shows item 0, which is already visible, so the first visible move happens
        // after about 3 seconds.
        handler.postDelayed(runnable, 1500);
    }

    /**
     * The row is hidden as INVISIBLE, which keeps its space, unless a non-empty KEY_USER_ID is
     * stored.
     */
    public void setRepeatOrder() {
        linearRepeatOrderRoot.setVisibility(View.INVISIBLE);
        String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
        if (!userId.equals("")) {
            linearRepeatOrderRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method for category list initialization
     */
    private void setUpRecyclerViewMenu() {
        // Two columns per row.
        mGridLayoutManager = new GridLayoutManager(mContext, 2);
        mAdapter = new MenuListAdapter(mContext, mCategoryListArrayList);

        mRecyclerViewMenu.setLayoutManager(mGridLayoutManager);
        mRecyclerViewMenu.setAdapter(mAdapter);

        mAdapter.setOnRecyclerViewItemClickListener(new MenuListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position, String managerId, String category_id, String category_name) {
                Log.e("FragHome", "manager_id     === " + managerId);
                Log.e("FragHome", "category_id    === " + category_id);

                // Categories with subcategories go through the activity's subcategory API call;
                // all others open FragProductList directly with SUB_CATEGORY_ID "0".
                if (mCategoryListArrayList.get(position).getSubcategoryCount() > 0) {
                    ((ActHome) mContext).callGetSubCategoryListApi(category_id, category_name);
                } else {
                    Bundle bundle = new Bundle();

                    bundle.putString("MANAGER_ID", managerId);
                    bundle.putString("CATEGORY_ID", category_id);
                    bundle.putString("CATEGORY_NAME", category_name);
                    bundle.putString("SUB_CATEGORY_ID", "0");

                    FragProductList fragProductList = new FragProductList();
                    // The list is passed by reference, so both fragments share one list.
                    fragProductList.mCatModelArrayList = mCategoryListArrayList;
                    fragProductList.setArguments(bundle);

                    ((ActHome) mContext).switchContent(fragProductList, "FragProductList", true);
                }
            }
        });
    }

    /**
     * Method for product search
     */
    private void performSearch() {
        CommonUtils.hideKeyboard(mContext);
        String strSearchKeyword = edtSeacrhProduct.getText().toString();
        String  strManagerId = Config.MANAGER_ID;
        // Only an exactly empty string is ignored, so a keyword of spaces still opens the search;
        // the field is cleared before the switch.
        if (!strSearchKeyword.equals("")) {
            FragProductSearchList fragProductSearchList = new FragProductSearchList();
            fragProductSearchList.strManagerId = strManagerId;
            fragProductSearchList.searchKeyword = strSearchKeyword;
            edtSeacrhProduct.setText("");
            ((ActHome) mContext).switchContent(fragProductSearchList, "FragProductSearchList", true);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgSeacrhProduct:
                performSearch();
                break;
            case R.id.linearRepeatOrderRoot:
                // With no stored user id the activity opens the login page; otherwise FragMyOrders
                // is switched in, with false as the third switchContent argument where product and
                // search screens pass true.
                String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
                if (userId.equals("")) {
                    ((ActHome) mContext).openLoginPage();
                } else {
                    FragMyOrders fragMyOrders = new FragMyOrders();
                    ((ActHome) mContext).switchContent(fragMyOrders, "FragMyOrders", false);
                }
                break;
        }
    }

    /**
     * Method for adding bottom dots for slider
     */
    private void addBottomDots(int currentPage) {
        // Every call clears and recreates all the dots rather than updating only the changed ones.
        dots = new ImageView[mCategoryBannerImages.size()];

        linearDotsAppBanner.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(mContext);
            dots[i].setImageResource(R.mipmap.img_radio_uncheck_icon);

            // LayoutParams sizes are raw pixels, so each dot is 20 px with a 16 px end margin on
            // every screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMarginEnd(16);
            dots[i].setLayoutParams(params);

            linearDotsAppBanner.addView(dots[i]);
        }

        // The guard skips highlighting when there are no banners, since dots[0] would not exist;
        // currentPage must be below the banner count.
        if (dots.length > 0) {
            dots[currentPage].setImageResource(R.drawable.grey_circle_image);
        }
    }
}
