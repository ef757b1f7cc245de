/*
 * Runs the app's splash screen: a slide pager that advances on its own with dot indicators,
 * followed by a server load of categories and settings before moving on to ActHome. onCreate fixes
 * the language preference, builds the views and listeners, then looks in the launch extras for a
 * notification to show. A Handler-posted runnable moves the pager every 2000 ms while
 * isAutoScrolled is true, and touching the pager flips that flag. The category request can be
 * started by reaching the last slide, the start or skip buttons, or the notification dialog's OK;
 * flagDataLoad, set when a request is sent, stops the last-slide and dialog paths from sending it
 * twice. On success the response is saved to preferences and ActHome is opened, while a deep-link
 * URI goes straight to ActHome with its ids.
 */
package com.jalrefen.bombercaffe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.adapter.SlidePagerAdapter;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.app.MyAndroidApp;
import com.jalrefen.bombercaffe.fragment.FragHome;
import com.jalrefen.bombercaffe.helpers.AppDialogHelper;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.listners.AppMaintenanceDialogListener;
import com.jalrefen.bombercaffe.model.CategoryModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The pager position, the auto-scroll flag and the load flag are fields because the runnable, the
 * page listener, the touch listener and the network callback all read or write them on the main
 * thread.
 */
public class ActSplash extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used by every preference write, dialog and loader call
     * below.
     */
    private Context mContext;
    /**
     * Delay in milliseconds before the first auto-advance and between each later one.
     */
    private static final int SPLASH_TIME_OUT = 2000;
    private TextView txtStartOrderString, txtOrderNowString;
    private LinearLayout layoutStartOrder, rlSkipButton;
    private ViewPager viewPager;
    private ImageView[] dots;
    private LinearLayout linearDots;
    /**
     * currentPage is the page the runnable will show next; splashCount is the index of the last
     * page, taken once from the adapter in initView.
     */
    private int currentPage = 0, splashCount;
    /**
     * flagDataLoad becomes true once a category request is actually sent and nothing in this class
     * sets it back; isAutoScrolled pauses the runnable while a finger is down.
     */
    private boolean flagDataLoad = false,isAutoScrolled=true;
    private SlidePagerAdapter adapter;
    private String langCode;
    private ArrayList<String> splashImg = new ArrayList<>();
    /**
     * Created at field init on the main thread; it is set to null when the screen is left so the
     * runnable stops reposting itself.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_splash);
        mContext = ActSplash.this;

        // Read before the write on the next line, so langCode keeps the previously stored value,
        // or an empty string on first launch.
        langCode = PreferenceConnector.readString(ActSplash.this,
                "LANG_CODE", "");
        // The stored language is set to "en" on every launch, whatever was stored before.
        PreferenceConnector.writeString(mContext, "LANG_CODE", "en");
        initView();
        // Called after initView, so the dialog opens over a fully built screen with auto-scroll
        // already scheduled.
        handleNotification();
    }

    private void handleNotification() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = extras.getString("title");
            String message = extras.getString("message");
            // Both values are written even when null; when a title exists they are shown and then
            // reset to empty strings, so only a message with no title stays stored.
            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_TITLE", title);
            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_MESSAGE", message);
            if (title != null) {
                showNotificationDialog(title, message);
                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_TITLE", "");
                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_MESSAGE", "");
            }
        }
    }

    private void initView() {

        txtStartOrderString = findViewById(R.id.txtStartOrder);
        txtOrderNowString = findViewById(R.id.txtOrderNowString);
        layoutStartOrder = findViewById(R.id.layoutStartOrder);
        viewPager = findViewById(R.id.viewPager);
        linearDots = findViewById(R.id.linearDots);
        rlSkipButton = findViewById(R.id.rlSkipButton);
        txtOrderNowString.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtStartOrderString.setTypeface(MyAndroidApp.getInstance().getLightFont());


        //pager adapter
        adapter = new SlidePagerAdapter(mContext, splashImg);
        // With 3 slides this is 2, so the runnable shows pages 0, 1, 2 and then wraps to 0.
        splashCount = adapter.getCount() - 1;
        viewPager.setAdapter(adapter);
        // Draws the dots with the first one marked, matching the pager's starting page.
        addBottomDots(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Fires for both swipes and the runnable's setCurrentItem, so after a manual swipe
                // the auto-scroll carries on from the page the user reached.
                if (currentPage != i)
                    currentPage = i;

                // Reaching the last slide starts the load once; if the device was offline the flag
                // stays false and each later visit to the last slide tries again.
                if (currentPage == splashCount && !flagDataLoad) {
                    callGetCategoryListApi("default");
                }
                addBottomDots(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Schedules the first tick; the runnable then reposts itself each time it runs.
        handler.postDelayed(runnable, SPLASH_TIME_OUT);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and MOVE pause auto-scroll, any other action (such as UP or CANCEL) resumes
                // it; returning false leaves the touch to the ViewPager so swiping still works.
                if (event.getAction() == MotionEvent.ACTION_MOVE  || event.getAction() == MotionEvent.ACTION_DOWN) {
                    isAutoScrolled=false;
                }
                else {
                    isAutoScrolled=true;
                }
                return false;
            }
        });
        layoutStartOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callGetCategoryListApi("default");
            }
        });

        // A link launch skips the splash flow; missing query parameters come through as null
        // extras, and finish() ends this screen once ActHome is started.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String category_id = uri.getQueryParameter("category_id");
            String product_id = uri.getQueryParameter("product_id");
            Intent i = new Intent(mContext, ActHome.class);
            i.putExtra("PRODUCT_ID", product_id);
            i.putExtra("CATEGORY_ID", category_id);
            startActivity(i);
            finish();
        }

        // The skip and start buttons do not check flagDataLoad, so each press sends a new request.
        rlSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callGetCategoryListApi("default");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left by the link branch or by back stops its auto-scroll, as startActivity()
        // does.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Shows currentPage, then moves the index on, wrapping after splashCount: with splashCount 2
     * the sequence is 0, 1, 2, 0. While paused it leaves the page alone but still reposts, so
     * ticking resumes on release.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if(isAutoScrolled){
                viewPager.setCurrentItem(currentPage);
                if(currentPage==splashCount)
                    currentPage=0;
                else
                    currentPage++;
            }
            // The null check ends the loop once startActivity() or onDestroy has cleared the
            // handler.
            if(handler!=null)
                handler.postDelayed(runnable,SPLASH_TIME_OUT);
        }
    };

    /*---call getCategoryList Api ---*/
    private void callGetCategoryListApi(String type) {

        // When offline only a snackbar is shown and flagDataLoad stays false, so the last slide or
        // the notification dialog can still trigger a later attempt.
        if (CommonUtils.isConnectingToInternet(mContext)) {

            // The loader is shown before the request and dismissed in both onResponse and
            // onFailure.
            CommonUtils.showLoader(mContext);
            flagDataLoad = true;
            // Sends the manager id and the stored user id, which is an empty string when no user
            // is saved.
            Call<JsonObject> call = ApiClient.getClient().getCategoryListApi(Config.MANAGER_ID,
                    PreferenceConnector.readString(mContext, "KEY_USER_ID", ""));

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    CommonUtils.dismissLoader();
                    // Codes other than 200 show the default error and no navigation happens.
                    if (response.code() == 200) {
                        Log.e(FragHome.class.getSimpleName(), "url       ===== " + call.request().url());
                        Log.e(FragHome.class.getSimpleName(), "response  ===== " + new Gson().toJson(response.body()));
                        JsonObject jsonObject = response.body().getAsJsonObject();
                        String resultStr = jsonObject.get("RESULT").getAsString();
                        String msgStr = jsonObject.get("Message").getAsString();
                        String update_msg = jsonObject.get("System_Update").getAsString();
                        String android_version_text = jsonObject.get("android_version").getAsString();

                        // Saved before the maintenance check, so the version is kept even when the
                        // maintenance branch stops the flow.
                        if(android_version_text!=null)
                        PreferenceConnector.writeString(mContext,"KEY_FORCE_UPDATE_VERSION",android_version_text);

                        // In maintenance mode the user details are cleared and the dialog shown;
                        // the return skips every later save and the navigation.
                        if (update_msg.equals(Config.SYSTEM_UPDATE_VALUE)) {
                            CommonUtils.clearUserDetail(mContext);
                            showMaintanenceDialog();
                            return;
                        }
                        // The menu-category keys are reset first, so a response with no category
                        // flagged for the menu leaves empty values rather than ones from an
                        // earlier load.
                        if (resultStr.equalsIgnoreCase("YES")) {
                            PreferenceConnector.writeString(mContext,"KEY_MANAGER_MENU_CATEGORY_ID","");
                            PreferenceConnector.writeString(mContext,"KEY_MANAGER_MENU_CATEGORY_NAME","");
                            PreferenceConnector.writeString(mContext,"KEY_MANAGER_MENU_CATEGORY_COLOR","");
                            PreferenceConnector.writeInteger(mContext,"KEY_MANAGER_MENU_SUB_CATEGORY_COUNT",0);
                           PreferenceConnector.writeString(mContext,"USER_NOTIFICATION_COUNT","");

                            // Each feature flag is stored as the integer the server sent.
                            PreferenceConnector.writeInteger(mContext, "KEY_IS_CATEGORY_FEATURE_AVAILABLE"
                                    , jsonObject.get("categoryImageFeatureAvailable").getAsInt());

                            PreferenceConnector.writeInteger(mContext, "KEY_IS_FREESHIPPING_FEATURE_AVAILABLE"
                                    , jsonObject.get("freeShippingFeatureAvailable").getAsInt());

                            PreferenceConnector.writeInteger(mContext, "KEY_HAS_PRODUCT_BY_STOCK"
                                    , jsonObject.get("has_product_by_stock").getAsInt());

                            JsonArray jsonArray_data = jsonObject.get("Data").getAsJsonArray();

                            // The raw Data array is saved as JSON text and also parsed into models
                            // below.
                            PreferenceConnector.writeString(mContext, "KEY_CATEGORY_LIST_JSON", jsonArray_data.toString());

                            /*---Manager Data json save---*/
                            JsonArray managerDataJson = jsonObject.get("Manager_detail").getAsJsonArray();
                            PreferenceConnector.writeString(mContext, "KEY_MANAGER_DATA_JSON", managerDataJson.toString());

                            /*--- save notification count ---*/
                            String notifiCount = jsonObject.get("Notification_count").getAsString();
                            PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", notifiCount);

                            /*---Manager menu data---*/
                            JsonArray manager_Menu_data = jsonObject.get("Manager_Menu_detail").getAsJsonArray();
                            PreferenceConnector.writeString(mContext, "KEY_MENU_LIST_JSON", manager_Menu_data.toString());

                            // Kept as a JsonElement, so whatever JSON type the server sends is
                            // stored as its text form.
                            JsonElement category_banners = jsonObject.get("category_banners");
                            PreferenceConnector.writeString(mContext, "KEY_CATEGORY_BANNER_LIST", category_banners.toString());

                            /*---save product units ---*/
                            JsonObject product_unit_obj = jsonObject.getAsJsonObject("product_units");
                            PreferenceConnector.writeString(mContext, "KEY_PRODUCT_UNITS", product_unit_obj.toString());

                            ArrayList<CategoryModel> categoryList = new ArrayList<>();
                            // Each element is turned back into text and mapped to a CategoryModel
                            // with a new Gson instance.
                            for (int i = 0; i < jsonArray_data.size(); i++) {
                                JsonElement element = jsonArray_data.get(i);
                                categoryList.add(new Gson().fromJson(element.toString(), CategoryModel.class));
                            }

                            // The loop does not stop at the first match, so when several
                            // categories have isShowInMenu "1" the last one wins: with indexes 1
                            // and 4 flagged, index 4's values stay stored.
                            for(int i=0;i<categoryList.size();i++){
                                if(categoryList.get(i).getIsShowInMenu().equals("1")){
                                    PreferenceConnector.writeString(mContext,"KEY_MANAGER_MENU_CATEGORY_ID",categoryList.get(i).getCategoryId());
                                    PreferenceConnector.writeString(mContext,"KEY_MANAGER_MENU_CATEGORY_NAME",categoryList.get(i).getName());
                                    PreferenceConnector.writeString(mContext,"KEY_MANAGER_MENU_CATEGORY_COLOR",categoryList.get(i).getCategoryColor());
                                    PreferenceConnector.writeInteger(mContext,"KEY_MANAGER_MENU_SUB_CATEGORY_COUNT",categoryList.get(i).getSubcategoryCount());

                                }
                            }

                            // Navigation happens only after every preference above has been
                            // written.
                            startActivity();
                        } else {
                            // Any RESULT other than "YES" (case ignored) shows a message chosen
                            // from msgStr and keeps the user on the splash screen.
                            MessageStatusCode.showErrorMessageByStatusCode(msgStr, mContext);
                        }
                    } else {
                        CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // flagDataLoad stays true after a failure, so the last slide and the dialog do
                    // not retry; only the start and skip buttons send the request again.
                    System.out.println("error is:" + t.getMessage());
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });

        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * The dialog's close button ends the whole process instead of returning to the splash.
     */
    public void showMaintanenceDialog() {
        AppDialogHelper.showAppInMaintenanceDialog(mContext, new AppMaintenanceDialogListener() {
            @Override
            public void onCloseBtnClick() {
                System.exit(0);
            }
        });
    }

    /**
     * A private no-argument overload, separate from Activity.startActivity(Intent); it opens
     * ActHome, finishes this screen and clears the handler so the runnable stops.
     */
    private void startActivity() {
        startActivity(new Intent(mContext, ActHome.class));
        finish();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Builds a full-width custom dialog showing the notification's title and message, with fonts
     * from the app instance.
     */
    public void showNotificationDialog(String title, String message) {
        final Dialog dialogSingleBtn = new Dialog(mContext,R.style.CustomDialogTheme);
        dialogSingleBtn.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps are both disabled, so the OK button is the only way out. It then
        // runs the category call, which leads on to ActHome, unless the last slide or skip sent it
        // already.
        dialogSingleBtn.setCanceledOnTouchOutside(false);
        dialogSingleBtn.setContentView(R.layout.dialog_notification);
        dialogSingleBtn.setCancelable(false);
        LinearLayout linearDialog = dialogSingleBtn.findViewById(R.id.linearDialog);
        TextView txtTitle = dialogSingleBtn.findViewById(R.id.dialogLblTitle);
        TextView txtmsg = dialogSingleBtn.findViewById(R.id.dialogLblMessage);
        Button btnDialogOk = dialogSingleBtn.findViewById(R.id.btnDialogOk);
        txtTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
        txtmsg.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        btnDialogOk.setTypeface(MyAndroidApp.getInstance().getRobotoRegularFont());
        txtTitle.setText(title);
        txtmsg.setText(message);


        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSingleBtn.dismiss();
                // Sends the category request only if no other path has sent one yet.
                if (!flagDataLoad)
                    callGetCategoryListApi("notification");
            }
        });

        txtmsg.setMovementMethod(new ScrollingMovementMethod());
        // The message height is capped at the screen height minus 500 px when the screen is taller
        // than 500 px, otherwise the full height; a 1920 px screen gives 1420 px, and longer text
        // scrolls.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (height > 500)
            height = height - 500;
        txtmsg.setMaxHeight(height);
        dialogSingleBtn.show();
    }

    private void addBottomDots(int selectedPos) {
        // Rebuilds three dots from scratch on every call, whatever the adapter's count; each is 20
        // by 20 px with a 16 px end margin, and the one at selectedPos is drawn with the grey
        // circle.
        dots = new ImageView[3];

        linearDots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(mContext);
            dots[i].setImageResource(R.mipmap.img_radio_uncheck_icon);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.setMarginEnd(16);
            dots[i].setLayoutParams(layoutParams);
            linearDots.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[selectedPos].setImageResource(R.drawable.grey_circle_image);
    }
}
