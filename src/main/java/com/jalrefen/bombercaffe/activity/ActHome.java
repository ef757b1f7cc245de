/*
 * Shows every screen in R.id.frameContainer through switchContent. Top-level screens clear the
 * back stack, while the cart, product lists and order detail are pushed onto it. The drawer is
 * built as two matching lists, labels for the adapter and tags in mDrawerTags, so a tapped row's
 * position gives the tag that openDrawerEntry switches on. Screens with the user's own data go
 * through openForUser, which opens ActLoginSignup when no user id is stored. Categories, manager
 * details, menu, banners and cart are kept as JSON strings in preferences and decoded with Gson on
 * every read, so each getter returns what was last written.
 */
package com.jalrefen.bombercaffe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.adapter.SubMenuListAdapter;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.fragment.FragApp;
import com.jalrefen.bombercaffe.fragment.FragFavouriteList;
import com.jalrefen.bombercaffe.fragment.FragHome;
import com.jalrefen.bombercaffe.fragment.FragInvite;
import com.jalrefen.bombercaffe.fragment.FragLoyaltyCard;
import com.jalrefen.bombercaffe.fragment.FragMyNotification;
import com.jalrefen.bombercaffe.fragment.FragMyOrders;
import com.jalrefen.bombercaffe.fragment.FragOrderSummary;
import com.jalrefen.bombercaffe.fragment.FragProductList;
import com.jalrefen.bombercaffe.fragment.FragScratchWin;
import com.jalrefen.bombercaffe.fragment.FragSolidarityMarket;
import com.jalrefen.bombercaffe.fragment.FragStore;
import com.jalrefen.bombercaffe.helpers.AppDialogHelper;
import com.jalrefen.bombercaffe.helpers.CSVReader;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.ForceUpdateAsync;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.listners.AppMaintenanceDialogListener;
import com.jalrefen.bombercaffe.listners.GetManagerStoreResponseListener;
import com.jalrefen.bombercaffe.model.CartItemModel;
import com.jalrefen.bombercaffe.model.CategoryModel;
import com.jalrefen.bombercaffe.model.ManagerDetail;
import com.jalrefen.bombercaffe.model.MenuModel;
import com.jalrefen.bombercaffe.model.StoreListModel;
import com.jalrefen.bombercaffe.model.SubCategoryModel;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen: a toolbar with the cart and notification counts, a drawer with the app's
 * screens and one container where every fragment is shown. The shop data that ActSplash stored
 * is read back here for the fragments.
 */
public class ActHome extends AppCompatActivity {

    private Context mContext;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private TextView txtCartCount, txtNotificationCount;
    /**
     * Row i of the drawer has its tag at index i, so labels and tags must only grow together
     * through addDrawerEntry.
     */
    private ArrayList<String> mDrawerTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);
        mContext = ActHome.this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = findViewById(R.id.drawerLayout);
        mDrawerList = findViewById(R.id.listDrawer);
        txtCartCount = findViewById(R.id.txtCartCount);
        txtNotificationCount = findViewById(R.id.txtNotificationCount);
        // The cart is pushed onto the back stack, so back returns to the screen that was showing.
        findViewById(R.id.linearCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchContent(new FragOrderSummary(), "FragOrderSummary", true);
            }
        });
        // The notification screen needs a stored user; without one, the login page opens instead.
        findViewById(R.id.linearNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForUser(new FragMyNotification(), "FragMyNotification");
            }
        });

        // syncState after the listener is added draws the toggle icon to match the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        setUpDrawer();

        // Runs only on first creation; after a recreation, the FragmentManager restores the
        // fragment that was shown, and adding FragHome here would replace it.
        if (savedInstanceState == null) {
            // FragHome goes in first, without the back stack, so a category opened next is pushed
            // above it and back returns home.
            switchContent(new FragHome(), "FragHome", false);
            // A link from ActSplash opens straight on its category's products.
            String categoryId = getIntent().getStringExtra("CATEGORY_ID");
            if (categoryId != null) {
                openCategory(categoryId);
            }
        }
        // Both badges are read from preferences on each creation, from the stored cart and the
        // stored notification count.
        updateBadges();
        setNotificationbagesFromDelete();
        // ForceUpdateAsync gets the installed version name and the stored forced version; when
        // nothing is stored, the second argument is an empty string.
        new ForceUpdateAsync(CommonUtils.getAppVersionName(mContext),
                PreferenceConnector.readString(mContext, "KEY_FORCE_UPDATE_VERSION", ""), mContext).execute();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the login page: the home screen shows the repeat-order row to a stored user.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        if (current instanceof FragHome) {
            ((FragHome) current).setRepeatOrder();
        }
    }

    /**
     * One drawer row a screen; the menu category that ActSplash stored comes second when there is
     * one, and the scratch card only when the manager's menu list shows it.
     */
    private void setUpDrawer() {
        ArrayList<String> labels = new ArrayList<>();
        // Cleared first so that a repeated call rebuilds both lists from index 0 and the positions
        // still line up with the labels.
        mDrawerTags.clear();
        addDrawerEntry(labels, getString(R.string.nav_menu_1), "FragHome");
        String menuCategoryName = PreferenceConnector.readString(mContext, "KEY_MANAGER_MENU_CATEGORY_NAME", "");
        // The stored menu category name is both the label and the condition, so an empty name
        // drops the row and every later row moves up by one.
        if (!menuCategoryName.equals("")) {
            addDrawerEntry(labels, menuCategoryName, "MenuCategory");
        }
        addDrawerEntry(labels, getString(R.string.nav_menu_2), "FragMyOrders");
        // The scratch row appears only when the flag is exactly "1". Its absence moves the later
        // rows up, which is why clicks look up tags by position instead of using fixed indices.
        if (CommonUtils.getIsScrachCard().equals("1")) {
            addDrawerEntry(labels, getString(R.string.nav_menu_3), "FragScratchWin");
        }
        addDrawerEntry(labels, getString(R.string.nav_menu_4), "FragFavouriteList");
        addDrawerEntry(labels, getString(R.string.nav_menu_5), "FragMyNotification");
        addDrawerEntry(labels, getString(R.string.nav_menu_6), "FragLoyaltyCard");
        addDrawerEntry(labels, getString(R.string.nav_menu_7), "FragInvite");
        addDrawerEntry(labels, getString(R.string.nav_menu_8), "FragOrderSummary");
        addDrawerEntry(labels, getString(R.string.nav_menu_12), "FragSolidarityMarket");
        addDrawerEntry(labels, getString(R.string.nav_menu_13), "FragApp");
        addDrawerEntry(labels, getString(R.string.nav_menu_14), "FragStore");
        mDrawerList.setAdapter(new ArrayAdapter<>(mContext, R.layout.list_drawer_item, labels));
        // Closes the drawer before switching, and uses the position only to find the tag in
        // mDrawerTags.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                openDrawerEntry(mDrawerTags.get(position));
            }
        });
    }

    /**
     * Adds the label and the tag at the same index; in setUpDrawer this is the only place either
     * list grows, so both lists always have the same length.
     */
    private void addDrawerEntry(ArrayList<String> labels, String label, String tag) {
        labels.add(label);
        mDrawerTags.add(tag);
    }

    /**
     * Orders, favourites, notifications, loyalty card and invite need a stored user. The cart is
     * pushed onto the back stack, and every other screen replaces the stack. A tag with no case
     * does nothing.
     */
    private void openDrawerEntry(String tag) {
        switch (tag) {
            case "FragHome":
                switchContent(new FragHome(), "FragHome", false);
                break;
            case "MenuCategory":
                // The id comes from preferences at tap time. With an empty id, no category matches
                // in openCategory, so a product list opens for "".
                openCategory(PreferenceConnector.readString(mContext, "KEY_MANAGER_MENU_CATEGORY_ID", ""));
                break;
            case "FragMyOrders":
                openForUser(new FragMyOrders(), tag);
                break;
            case "FragScratchWin":
                switchContent(new FragScratchWin(), tag, false);
                break;
            case "FragFavouriteList":
                openForUser(new FragFavouriteList(), tag);
                break;
            case "FragMyNotification":
                openForUser(new FragMyNotification(), tag);
                break;
            case "FragLoyaltyCard":
                openForUser(new FragLoyaltyCard(), tag);
                break;
            case "FragInvite":
                openForUser(new FragInvite(), tag);
                break;
            case "FragOrderSummary":
                switchContent(new FragOrderSummary(), tag, true);
                break;
            case "FragSolidarityMarket":
                switchContent(new FragSolidarityMarket(), tag, false);
                break;
            case "FragApp":
                switchContent(new FragApp(), tag, false);
                break;
            case "FragStore":
                switchContent(new FragStore(), tag, false);
                break;
        }
    }

    /**
     * A screen of the user's own data, or the login page when no user is stored.
     */
    private void openForUser(Fragment fragment, String tag) {
        // An empty stored user id means nobody is logged in.
        if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
            openLoginPage();
        } else {
            switchContent(fragment, tag, false);
        }
    }

    /**
     * Shows the category's subcategories when it has any, else its product list.
     */
    public void openCategory(String categoryId) {
        // Every stored category is scanned, and if ids repeat the last match wins. With no match,
        // the name stays "" and the count 0. Example: a category with count 3 goes to the
        // subcategory API; one with count 0 opens its products with subcategory "0".
        String categoryName = "";
        int subcategoryCount = 0;
        for (CategoryModel category : getCategoryListData()) {
            if (category.getCategoryId().equals(categoryId)) {
                categoryName = category.getName();
                subcategoryCount = category.getSubcategoryCount();
            }
        }
        if (subcategoryCount > 0) {
            callGetSubCategoryListApi(categoryId, categoryName);
        } else {
            // Opens with the app's own manager id, subcategory "0" and an empty subcategory list,
            // since there is nothing to pick from.
            openProductList(Config.MANAGER_ID, categoryId, categoryName, "0", new ArrayList<SubCategoryModel>());
        }
    }

    /**
     * The ids go into the fragment's arguments, and the category and subcategory lists are set
     * directly on its fields; the category list is read fresh from preferences.
     */
    private void openProductList(String managerId, String categoryId, String categoryName, String subCategoryId,
                                 ArrayList<SubCategoryModel> subCategoryList) {
        Bundle bundle = new Bundle();
        bundle.putString("MANAGER_ID", managerId);
        bundle.putString("CATEGORY_ID", categoryId);
        bundle.putString("CATEGORY_NAME", categoryName);
        bundle.putString("SUB_CATEGORY_ID", subCategoryId);
        FragProductList fragProductList = new FragProductList();
        fragProductList.mCatModelArrayList = getCategoryListData();
        fragProductList.mSubCatModelArrayList = subCategoryList;
        fragProductList.setArguments(bundle);
        switchContent(fragProductList, "FragProductList", true);
    }

    /**
     * Shows the fragment in the container. Screens added to the back stack return to the one
     * before on back; the others start a new stack. Safe to call from any thread.
     */
    public void switchContent(final Fragment fragment, final String tag, final boolean addToBackStack) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager manager = getSupportFragmentManager();
                if (!addToBackStack) {
                    // Popping everything, inclusive, before a top-level screen leaves that screen
                    // alone at the root, so back from it reaches onBackPressed's home check.
                    manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                FragmentTransaction transaction = manager.beginTransaction().replace(R.id.frameContainer, fragment, tag);
                if (addToBackStack) {
                    // The tag doubles as the back stack entry name.
                    transaction.addToBackStack(tag);
                }
                // commitAllowingStateLoss lets the switch run even after the state has been saved,
                // for example when an API reply arrives while the activity is stopped; such a
                // change can be lost if the activity is then restored.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    public void setUpToolBar(Fragment fragment, String title) {
        // Only the action bar title changes; fragments call this with their own title text.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // Three cases, checked in order. An open drawer is closed. On an empty back stack away
        // from home, FragHome is shown instead of leaving. Otherwise the default pops the stack or
        // finishes. Example: open Store from the drawer (stack cleared), press back to reach
        // FragHome, and press back again to finish.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0 && !(current instanceof FragHome)) {
            switchContent(new FragHome(), "FragHome", false);
        } else {
            super.onBackPressed();
        }
    }

    public void openLoginPage() {
        startActivity(new Intent(mContext, ActLoginSignup.class));
    }

    public void showMaintanenceDialog() {
        AppDialogHelper.showAppInMaintenanceDialog(mContext, new AppMaintenanceDialogListener() {
            @Override
            public void onCloseBtnClick() {
                // Closing the dialog ends the whole process, not just this activity.
                System.exit(0);
            }
        });
    }

    private <T> ArrayList<T> readStoredList(String key, Type type) {
        // A missing key reads as "[]" and decodes to an empty list.
        ArrayList<T> list = new Gson().fromJson(PreferenceConnector.readString(mContext, key, "[]"), type);
        // A null result from Gson becomes an empty list, so callers can loop without a null check.
        // Each call returns a new list, so changes to it are kept only once written back.
        return list == null ? new ArrayList<T>() : list;
    }

    public ArrayList<CategoryModel> getCategoryListData() {
        return readStoredList("KEY_CATEGORY_LIST_JSON", new TypeToken<ArrayList<CategoryModel>>() {
        }.getType());
    }

    public ArrayList<ManagerDetail> getManagerDetail() {
        return readStoredList("KEY_MANAGER_DATA_JSON", new TypeToken<ArrayList<ManagerDetail>>() {
        }.getType());
    }

    public ArrayList<MenuModel> getMenuListData() {
        return readStoredList("KEY_MENU_LIST_JSON", new TypeToken<ArrayList<MenuModel>>() {
        }.getType());
    }

    public ArrayList<String> getCategoryBannerImages() {
        return readStoredList("KEY_CATEGORY_BANNER_LIST", new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public ArrayList<CartItemModel> getCartItem() {
        return readStoredList("KEY_CART_JSON_ARRAY", new TypeToken<ArrayList<CartItemModel>>() {
        }.getType());
    }

    /**
     * Keeps the cart as the JSON that checkout sends.
     */
    public void setCartItem(ArrayList<CartItemModel> cartItems) {
        // The whole cart is rewritten on each call. The badge does not change here; updateBadges
        // reads the stored cart again.
        PreferenceConnector.writeString(mContext, "KEY_CART_JSON_ARRAY", new Gson().toJson(cartItems));
    }

    /**
     * Shows the number of items in the cart on the toolbar.
     */
    public void updateBadges() {
        // Counts units rather than lines: items with quantities "2" and "3" show 5. Each quantity
        // string is parsed with Integer.parseInt.
        int count = 0;
        for (CartItemModel item : getCartItem()) {
            count = count + Integer.parseInt(item.getQuantity());
        }
        setBadge(txtCartCount, String.valueOf(count));
    }

    /**
     * Shows the stored unread notification count on the toolbar.
     */
    public void setNotificationbagesFromDelete() {
        setBadge(txtNotificationCount, PreferenceConnector.readString(mContext, "USER_NOTIFICATION_COUNT", ""));
    }

    private void setBadge(TextView badge, String count) {
        badge.setText(count);
        // Hidden for "" or "0", so an empty cart or a missing notification count shows no badge.
        badge.setVisibility(count.equals("") || count.equals("0") ? View.GONE : View.VISIBLE);
    }

    /**
     * Lists the category's subcategories from the server; a tap opens that subcategory's products.
     */
    public void callGetSubCategoryListApi(final String categoryId, final String categoryName) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            // The loader shown here is dismissed first in both callbacks.
            CommonUtils.showLoader(mContext);
            ApiClient.getClient().getSubCategoryListApi(Config.MANAGER_ID, categoryId).enqueue(new Callback<JsonArrayResponse<SubCategoryModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<SubCategoryModel>> call, Response<JsonArrayResponse<SubCategoryModel>> response) {
                    CommonUtils.dismissLoader();
                    // The maintenance flag is checked before the HTTP code. On a match, the stored
                    // user is cleared and the maintenance dialog is shown, whatever RESULT says.
                    if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                        CommonUtils.clearUserDetail(mContext);
                        showMaintanenceDialog();
                    } else if (response.code() == 200) {
                        // A RESULT of "YES" in any case opens the picker with the returned list;
                        // any other value shows the message mapped from the reply's code. A reply
                        // with a code other than 200 and no maintenance match shows nothing.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            showSubCategoryDialog(categoryName, response.body().getData());
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<SubCategoryModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    // A network or parsing failure shows only the generic error message.
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // Without a connection, no request is made.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    private void showSubCategoryDialog(final String categoryName, final ArrayList<SubCategoryModel> subCategoryList) {
        // The manager and category ids for the product list come from the adapter's click
        // callback, not from the arguments given to callGetSubCategoryListApi.
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_sub_category);
        ((TextView) dialog.findViewById(R.id.txtSubCategoryTitle)).setText(categoryName);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerViewSubCategory);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        SubMenuListAdapter adapter = new SubMenuListAdapter(mContext, subCategoryList);
        adapter.setOnRecyclerViewItemClickListener(new SubMenuListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position, String managerId, String categoryId) {
                dialog.dismiss();
                // The dialog is dismissed before the switch. The product list is pushed onto the
                // back stack with the tapped subcategory's id and the whole list it was picked
                // from.
                openProductList(managerId, categoryId, categoryName, subCategoryList.get(position).getSubCategoryId(), subCategoryList);
            }
        });
        recyclerView.setAdapter(adapter);
        dialog.show();
    }

    /**
     * The stores are the bundled CSV list, one store a row: name, address, phone, latitude,
     * longitude. It is read off the main thread and handed to the listener on it, like an answer
     * of the web service.
     */
    public void callGetManagerStoresListApi(final GetManagerStoreResponseListener listener) {
        // The file is read on a new thread so the main thread is not blocked by file reading.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<StoreListModel> stores = new ArrayList<>();
                try {
                    for (String[] row : new CSVReader(mContext).readCSV()) {
                        // Columns are taken by position, so each row must have at least five
                        // values in the order name, address, phone, latitude, longitude.
                        stores.add(new StoreListModel(row[0], row[1], row[2], row[3], row[4]));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Control returns to the main thread before the listener runs, so the listener can
                // update views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(stores);
                    }
                });
            }
        }).start();
    }
}
