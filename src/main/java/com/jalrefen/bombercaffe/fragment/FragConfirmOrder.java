/*
 * Runs the order confirmation screen. It shows the user's details and lets them pick a delivery
 * day and slot, a checkout mode, a payment method, a pickup store, a discount code and a wallet
 * amount, then posts the order to the server. initViews runs once and loads payment methods and
 * the day/slot list; setData then sets defaults through setCheckHomeDeliveryAllow, which decides
 * whether home delivery is offered, and setPriceData. Changes to day, slot, checkout mode,
 * discount or wallet amount, and a successful delivery-cost reply, all end in setPrice, which
 * rebuilds the total and stores it in totalPayableAmount. The send button validates the input and
 * posts through one of two paths: non-card payments end in a thank-you dialog, while Card and
 * Satispay orders continue in FragPaypal.
 */
package com.jalrefen.bombercaffe.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;
import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.AppDialogHelper;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.listners.DialogListViewListener;
import com.jalrefen.bombercaffe.listners.GetManagerStoreResponseListener;
import com.jalrefen.bombercaffe.model.DateTimeModel;
import com.jalrefen.bombercaffe.model.DiscountModel;
import com.jalrefen.bombercaffe.model.ManagerDetail;
import com.jalrefen.bombercaffe.model.MenuModel;
import com.jalrefen.bombercaffe.model.PaymentModel;
import com.jalrefen.bombercaffe.model.PostOrderModel;
import com.jalrefen.bombercaffe.model.StoreListModel;
import com.jalrefen.bombercaffe.model.TimeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every clickable region on the screen is routed to the single onClick switch below, which
 * dispatches on the view id.
 */
public class FragConfirmOrder extends Fragment implements View.OnClickListener {
    /**
     * Set each time a view is created and returned by getInstance, so code that holds no reference
     * to this fragment can still reach it.
     */
    private static FragConfirmOrder mInstance;
    /**
     * Inflated only once and handed back on later onCreateView calls, so the same widgets, with
     * their typed text and selections, come back when the fragment returns from the back stack.
     */
    private View rootView;
    private Context mContext;
    /**
     * Keeps initViews to a single run per instance, even though onActivityCreated runs again each
     * time the kept view is attached.
     */
    private boolean mAlreadyLoaded;
    private EditText edtNotesOrder, edtYouHaveDiscountCode, edtUseWalletAmount, edtDeliveryPointData, edtTelephone;
    private Button btnApplyDiscountCode, btnRemoveDiscountCode, btnApplyWalletAmount;
    private LinearLayout linearApplyCode, linearRemoveCode, linearCheckoutByDelivery, linearApplyWalletBalance,
            linearWalletBalance, linearDiscountCode, linearInviteLink, layoutAddressWarning, llStoreNameContainer, llPhone;
    private TextView txtUserName, txtUserPhoneNumber, txtUserAddress, txtDeliveryTime, txtPaymentMethod,
            txtDeliveryPoint, txtNotesOrder, txApplyCodeString, txtSubTotalString, txtSubTotalData, txtDiscountString,
            txtDiscountData, txtDeliveryString, txtDeliveryData, txtWalletAmount, txtWalletAmountData, txtButtonTotalPrice,
            txtYourData, txtYouHaveDiscountCode, txtSendtheOrder, txtBookDateString, txtBookTimeString, txtStoreName,
            txtPaymentMethodString, txtCheckout, txtCheckoutString, txtLoyaltyRewardString, txtLoyaltyRewardData,
            txtLoyaltyDiscontString, txtLoyaltyDiscontData, txtAvailableWalletBalance, txtInviteFriend;
    private RelativeLayout relativeBookDate,relativeBookTime,relativePaymentMethod,relativeSendtheOrder,
            relativeDiscount, relativeWallerAmount, relativeDeliveryPrice, relativeCheckout, relativeLoyaltyReward,
            relativeLoyaltyRewardPriceSetting, relativeStoreName;
    private ImageView imgPinDeliveryPoint;
    /**
     * paymentType holds the server key sent with the order ("Cash", "Card" or the raw type name),
     * not the label on screen. bookTime and deliverytime both come from the chosen slot;
     * deliverytime is also the value checked against the opening windows and the free-shipping
     * time.
     */
    private String paymentType, bookDate, bookTime, morningOpenTime, morningClosingTime, eveningOpenTime, eveningClosingTime, canDeliverMorning, canDeliverEvening, deliverytime,userPhoneNo;
    /**
     * Display labels built in setPaymentData, in the same order as mPaymentArrayList, with "Cash"
     * and "Card" shown under their Italian labels.
     */
    private ArrayList<String> paymentData = new ArrayList<>();
    private ArrayList<String> filterPaymentData = new ArrayList<>();
    /**
     * Dates of the days that have at least one slot; an index here is the same index in the
     * filtered datetimeArrayData.
     */
    private ArrayList<String> dateArrayList = new ArrayList<>();
    /**
     * Slots of the currently chosen day. It is refilled in place when the day changes, so the time
     * dialog always lists that day's slots.
     */
    private ArrayList<TimeModel> timeArrayList = new ArrayList<>();
    private ArrayList<DateTimeModel> datetimeArrayData = new ArrayList<>();
    /**
     * Labels offered by the checkout dialog, rebuilt by setCheckHomeDeliveryAllow each time the
     * day or slot changes.
     */
    private ArrayList<String> checkoutData = new ArrayList<>();
    /**
     * Filled asynchronously by getStoreList; it stays empty until the store-list response arrives.
     */
    private ArrayList<String> storeNameList = new ArrayList<>();
    /**
     * Cart subtotal passed in as the "CART_TOTAL" argument. Every price step parses it as a float,
     * so it must stay a numeric string.
     */
    private String strCartTotal = "0";
    /**
     * totalPayableAmount is the last result of setPrice and is read by the send check.
     * srtDeliveryPrice is the delivery price currently in use, srtDeliveryPriceSet is the base it
     * returns to, and srtLastDeliveryPrice holds a price set aside while free shipping is active.
     */
    private String totalPayableAmount = "0", srtDeliveryPrice = "", srtLastDeliveryPrice = "", srtDeliveryPriceSet = "";
    private String applyDiscountCode = "";
    /**
     * Either "Home Delivery", "Withdrawal" or empty. Empty means no checkout mode is allowed for
     * the chosen slot, and the send button then refuses the order.
     */
    private String orderType = "";
    /**
     * Delivery point text and coordinates sent with the order. getCurrentLocation and setData
     * write them, and setLocationToLabel reads them when it fetches a delivery cost.
     */
    public String location = "";
    public String latitute = "";
    public String longitute = "";
    /**
     * The discount fields are filled from a successful postDiscountCode reply and reset by
     * removeDiscountCode. discountValue starts at "0" so setPrice can parse it before any code is
     * applied.
     */
    private String discountSettingId = "";
    private String discountHistoryId = "";
    private String discountValue = "0";
    private String discountType = "";
    private float discountPrice = 0, discountPriceUser = 0;
    private int AUTOCOMPLETE_REQUEST_CODE = 1;
    private ArrayList<ManagerDetail> mManagerArrayList = new ArrayList<>();
    private ArrayList<PaymentModel> mPaymentArrayList = new ArrayList<>();
    private ArrayList<MenuModel> mMenuArrayList = new ArrayList<>();
    /**
     * loyaltyRewardPriceUser is the user's available reward, read from preferences.
     * loyaltyRewardPrice is the part setPrice actually applies, capped at the order total, and it
     * is sent with the order.
     */
    private float loyaltyRewardPriceUser = 0, loyaltyRewardPrice = 0;
    /**
     * Index of the chosen day in the filtered datetimeArrayData. setCheckHomeDeliveryAllow reads
     * it, so it must be updated before that call when the day changes.
     */
    private int selectPosition = 0;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * The permissions that were missing at the last request. onRequestPermissionsResult checks
     * them again to see which ones were refused.
     */
    private ArrayList<String> permissionsToRequest;
    private String TAG = FragConfirmOrder.class.getSimpleName();

    /**
     * Returns null until a view for this fragment has been created.
     */
    public static FragConfirmOrder getInstance() {
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated on the first call only; later calls return the same tree, so
        // views bound in initViews stay valid.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_confirm_order, container, false);
        }
        // Refreshed on every view creation, so getInstance follows the most recently shown
        // instance.
        mInstance = this;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity is captured and the views are bound only on the first attachment;
        // later attachments reuse the fields set then.
        if (!mAlreadyLoaded) {
            // The host is cast to ActHome everywhere in this class, so the fragment only works
            // inside that activity.
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }

        // The toolbar is set outside the one-time guard, so it is refreshed every time the
        // fragment returns to the screen.
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(new FragConfirmOrder(), getResources().getString(R.string.confirm_order));
        }
    }

    /**
     * Pulls the menu, manager and day/slot data from ActHome and CommonUtils, binds all views and
     * click handlers, and then fills the screen. The payment labels must be built before setData,
     * because setData shows the first one.
     */
    private void initViews() {
        mMenuArrayList = ((ActHome) mContext).getMenuListData();
        // The stored reward is a string and is parsed here. A positive value makes the loyalty
        // rows visible in setData.
        loyaltyRewardPriceUser = Float.parseFloat(PreferenceConnector.readString(mContext, "KEY_USER_LOYALTY_REWARD_PRICE", ""));
        mManagerArrayList = ((ActHome) mContext).getManagerDetail();
        // setData later replaces this list with only the days that have slots.
        datetimeArrayData = CommonUtils.getDateTimeDetailModelArrayList();
        txtYourData = rootView.findViewById(R.id.txtYourData);
        txtUserName = rootView.findViewById(R.id.txtUserName);
        txtUserPhoneNumber = rootView.findViewById(R.id.txtUserPhoneNumber);
        txtUserAddress = rootView.findViewById(R.id.txtUserAddress);
        txtDeliveryTime = rootView.findViewById(R.id.txtDeliveryTime);
        txtBookDateString = rootView.findViewById(R.id.txtBookDateString);
        txtBookTimeString = rootView.findViewById(R.id.txtBookTimeString);
        txtDeliveryPoint = rootView.findViewById(R.id.txtDeliveryPoint);
        edtDeliveryPointData = rootView.findViewById(R.id.edtDeliveryPointData);
        edtUseWalletAmount = rootView.findViewById(R.id.edtUseWalletAmount);
        txtPaymentMethod = rootView.findViewById(R.id.txtPaymentMethod);
        txtPaymentMethodString = rootView.findViewById(R.id.txtPaymentMethodString);
        txtNotesOrder = rootView.findViewById(R.id.txtNotesOrder);
        txtYouHaveDiscountCode = rootView.findViewById(R.id.txtYouHaveDiscountCode);
        txtSendtheOrder = rootView.findViewById(R.id.txtSendtheOrder);
        txtButtonTotalPrice = rootView.findViewById(R.id.txtButtonTotalPrice);
        txtDeliveryData = rootView.findViewById(R.id.txtDeliveryData);
        txtDeliveryString = rootView.findViewById(R.id.txtDeliveryString);
        txtSubTotalString = rootView.findViewById(R.id.txtSubTotalString);
        txtSubTotalData = rootView.findViewById(R.id.txtSubTotalData);
        txtDiscountString = rootView.findViewById(R.id.txtDiscountString);
        txtDiscountData = rootView.findViewById(R.id.txtDiscountData);
        txtLoyaltyRewardString = rootView.findViewById(R.id.txtLoyaltyRewardString);
        txtLoyaltyRewardData = rootView.findViewById(R.id.txtLoyaltyRewardData);
        txtLoyaltyDiscontString = rootView.findViewById(R.id.txtLoyaltyDiscontString);
        txtLoyaltyDiscontData = rootView.findViewById(R.id.txtLoyaltyDiscontData);
        txApplyCodeString = rootView.findViewById(R.id.txApplyCodeString);
        txtCheckout = rootView.findViewById(R.id.txtCheckout);
        txtCheckoutString = rootView.findViewById(R.id.txtCheckoutString);
        txtAvailableWalletBalance = rootView.findViewById(R.id.txtAvailableWalletBalance);
        txtWalletAmount = rootView.findViewById(R.id.txtWalletAmount);
        txtWalletAmountData = rootView.findViewById(R.id.txtWalletAmountData);
        txtInviteFriend = rootView.findViewById(R.id.confirmOrder_txtInviteFriend);
        txtStoreName = rootView.findViewById(R.id.txtStoreName);

        relativeBookDate = rootView.findViewById(R.id.relativeBookDate);
        relativeBookTime = rootView.findViewById(R.id.relativeBookTime);
        relativePaymentMethod = rootView.findViewById(R.id.relativePaymentMethod);
        relativeSendtheOrder = rootView.findViewById(R.id.relativeSendtheOrder);
        relativeDiscount = rootView.findViewById(R.id.relativeDiscount);
        relativeLoyaltyReward = rootView.findViewById(R.id.relativeLoyaltyReward);
        relativeLoyaltyRewardPriceSetting = rootView.findViewById(R.id.relativeLoyaltyRewardPriceSetting);
        relativeCheckout = rootView.findViewById(R.id.relativeCheckout);
        relativeDeliveryPrice = rootView.findViewById(R.id.relativeDeliveryPrice);
        relativeWallerAmount = rootView.findViewById(R.id.relativeWallerAmount);
        relativeStoreName = rootView.findViewById(R.id.relativeStoreName);

        edtNotesOrder = rootView.findViewById(R.id.edtNotesOrder);
        edtYouHaveDiscountCode = rootView.findViewById(R.id.edtYouHaveDiscountCode);
        imgPinDeliveryPoint = rootView.findViewById(R.id.imgPinDeliveryPoint);
        btnApplyDiscountCode = rootView.findViewById(R.id.btnApplyDiscountCode);
        btnRemoveDiscountCode = rootView.findViewById(R.id.btnRemoveDiscountCode);
        btnApplyWalletAmount = rootView.findViewById(R.id.btnApplyWalletAmount);
        linearApplyCode = rootView.findViewById(R.id.linearApplyCode);
        linearRemoveCode = rootView.findViewById(R.id.linearRemoveCode);
        linearCheckoutByDelivery = rootView.findViewById(R.id.linearCheckoutByDelivery);
        linearDiscountCode = rootView.findViewById(R.id.linearDiscountCode);
        linearWalletBalance = rootView.findViewById(R.id.linearWalletBalance);
        linearInviteLink = rootView.findViewById(R.id.linearInviteLink);
        linearApplyWalletBalance = rootView.findViewById(R.id.linearApplyWalletBalance);
        layoutAddressWarning = rootView.findViewById(R.id.layoutAddressWarning);
        llStoreNameContainer = rootView.findViewById(R.id.llStoreNameContainer);
        llPhone = rootView.findViewById(R.id.linearPhone);
        edtTelephone = rootView.findViewById(R.id.txtTelephoneString);

        relativeBookDate.setOnClickListener(this);
        relativeBookTime.setOnClickListener(this);
        relativePaymentMethod.setOnClickListener(this);
        relativeSendtheOrder.setOnClickListener(this);
        imgPinDeliveryPoint.setOnClickListener(this);
        btnApplyDiscountCode.setOnClickListener(this);
        btnRemoveDiscountCode.setOnClickListener(this);
        relativeCheckout.setOnClickListener(this);
        btnApplyWalletAmount.setOnClickListener(this);
        linearInviteLink.setOnClickListener(this);
        relativeStoreName.setOnClickListener(this);

        // Must run before setData, which shows paymentData.get(0) as the default method.
        setPaymentData();
        // Without arguments, the cart total stays "0" and the delivery price stays empty, so no
        // delivery price is added in setPrice.
        if (getArguments() != null) {
            strCartTotal = getArguments().getString("CART_TOTAL");
            // Both fields get the argument value, and srtDeliveryPriceSet keeps it as the base.
            // For example, with "2.50", switching to Withdrawal shows 0.00, and switching back to
            // home delivery restores 2.50 through setPriceData.
            srtDeliveryPriceSet = srtDeliveryPrice = getArguments().getString("DELIVERY_PRICE");
        }

        setData();

        // The notes field scrolls on its own inside the scrolling page, with a visible inset
        // scroll bar.
        edtNotesOrder.setVerticalScrollBarEnabled(true); // show the scroll bar!
        edtNotesOrder.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        edtNotesOrder.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        edtNotesOrder.setMovementMethod(ScrollingMovementMethod.getInstance());
        edtNotesOrder.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // this will disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_UP) != 0 && (event.getActionMasked() & MotionEvent.ACTION_UP) != 0)
                {
                    // this will again set the scroll availability to parent, so that after release of scroll it works normal
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the EditText, so typing, cursor placement
                // and its own scrolling still work.
                return false;
            }
        });

        // Any discount menu entry marked IsShowApp "0" hides the discount code section. The loop
        // only hides it and never shows it again, so the layout's default visibility applies
        // otherwise.
        if (mMenuArrayList.size() > 0) {
            for (int i = 0; i < mMenuArrayList.size(); i++) {
                if (mMenuArrayList.get(i).getMenuId().equals(Config.MENU_ID_DISCOUNT) && mMenuArrayList.get(i).getIsShowApp().equals("0")) {
                    linearDiscountCode.setVisibility(View.GONE);
                }
            }
        }

        // From API 24 on, the two-argument fromHtml with the legacy mode is used; older versions
        // only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtInviteFriend.setText(Html.fromHtml(mContext.getResources().getString(R.string.invite_and_fill_wallet),Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtInviteFriend.setText(Html.fromHtml(mContext.getResources().getString(R.string.invite_and_fill_wallet)));
        }
    }

    /**
     * Turns the first manager's payment methods into display labels and defaults paymentType to
     * the first method's raw type. For example, types ["Cash", "Satispay"] give the labels
     * ["Contanti", "Satispay"] and paymentType "Cash".
     */
    private void setPaymentData() {
        // Only the first manager entry supplies payment methods. addAll appends to the list, which
        // is why this runs only once, from initViews.
        mPaymentArrayList.addAll(mManagerArrayList.get(0).getPaymentDetail());
        if (mPaymentArrayList.size() > 0) {
            paymentType = mPaymentArrayList.get(0).getPaymentType();
            for (int i = 0; i < mPaymentArrayList.size(); i++) {
                String paymentName = mPaymentArrayList.get(i).getPaymentType().equals("Cash") ? "Contanti" :
                        mPaymentArrayList.get(i).getPaymentType().equals("Card") ? "Carta di credito" :
                                mPaymentArrayList.get(i).getPaymentType();
                paymentData.add(paymentName);
            }
        }
    }

    /**
     * Fills the user block, the defaults for day, slot, checkout mode and payment, the prices, the
     * wallet area and the store list. This order matters: the checkout mode is decided before the
     * first price run.
     */
    private void setData() {
        // Hidden first, then shown for a positive reward. setPrice decides again from the reward
        // it actually applies.
        relativeLoyaltyReward.setVisibility(View.GONE);
        relativeLoyaltyRewardPriceSetting.setVisibility(View.GONE);
        if (loyaltyRewardPriceUser > 0) {
            relativeLoyaltyReward.setVisibility(View.VISIBLE);
            relativeLoyaltyRewardPriceSetting.setVisibility(View.VISIBLE);
        }
        txtUserName.setText(PreferenceConnector.readString(mContext, "KEY_USER_FIRST_NAME", "")
                + " " + PreferenceConnector.readString(mContext, "KEY_USER_LAST_NAME", ""));
        String phone = PreferenceConnector.readString(mContext, "KEY_USER_PHONE", "");
        String address = PreferenceConnector.readString(mContext, "KEY_USER_ADDRESS", "");
        txtUserPhoneNumber.setText(phone);
        edtTelephone.setText(phone);
        txtUserAddress.setText(address);
        // With no saved phone, the editable phone row is shown instead of the text. edtTelephone
        // is pre-filled either way and is the value the send button validates and posts.
        if(phone.trim().isEmpty()) {
            txtUserPhoneNumber.setVisibility(View.GONE);
            llPhone.setVisibility(View.VISIBLE);
        } else {
            txtUserPhoneNumber.setVisibility(View.VISIBLE);
            llPhone.setVisibility(View.GONE);
        }
        if(address.trim().isEmpty()) {
            txtUserAddress.setVisibility(View.GONE);
        }
        // The saved delivery point is pre-filled. Until it changes, the same saved value is also
        // loaded into the location field below.
        edtDeliveryPointData.setText(PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LOCATION", ""));
        // The first label matches the default paymentType chosen in setPaymentData.
        txtPaymentMethodString.setText(paymentData.get(0));
        txtLoyaltyDiscontData.setText(String.format(Locale.ENGLISH, "%.02f", loyaltyRewardPriceUser) + " "
                + mContext.getResources().getString(R.string.euro));
        // Only dates with at least one time slot can be picked. datetimeArrayData keeps those days
        // alone, so a position in dateArrayList is the same day's position there.
        ArrayList<DateTimeModel> daysWithSlots = new ArrayList<>();
        // For example, days A (two slots), B (no slots) and C (one slot) give dateArrayList [A, C]
        // and a filtered list [A, C], so picking position 1 selects C in both lists.
        for (int i = 0; i < datetimeArrayData.size(); i++) {
            if (datetimeArrayData.get(i).getTimeList().size() > 0) {
                dateArrayList.add(datetimeArrayData.get(i).getDate());
                daysWithSlots.add(datetimeArrayData.get(i));
            }
        }
        datetimeArrayData = daysWithSlots;
        // If no day has a slot, bookDate, bookTime and deliverytime stay null and no checkout mode
        // is set. orderType then stays empty, and sending shows the checkout-required message.
        if (dateArrayList.size() > 0) {
            txtBookDateString.setText(dateArrayList.get(0));
            // Every kept day has at least one slot, so index 0 exists for the first day.
            timeArrayList.addAll(datetimeArrayData.get(0).getTimeList());
            txtBookTimeString.setText(timeArrayList.get(0).getDeliveryTime());
            bookDate = dateArrayList.get(0);
            bookTime = timeArrayList.get(0).getBookTime();
            deliverytime = timeArrayList.get(0).getDeliveryTime();
            // Runs before setPriceData so orderType is already decided when the delivery price is
            // chosen; Withdrawal then shows 0.00.
            setCheckHomeDeliveryAllow(timeArrayList.get(0).getDeliveryTime());
        }

        setPriceData();
        // Loaded after the first price run. These are the values the map screen starts from and
        // the card path sends.
        location = PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LOCATION", "");
        latitute = PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LATITUTE", "");
        longitute = PreferenceConnector.readString(mContext, "KEY_USER_ORDER_LONGITUTE", "");
        Log.e("Confirm", "getWalletBalance === " + CommonUtils.getWalletBalance(mContext));
        // A positive wallet balance shows the apply-wallet row; otherwise the invite link is shown
        // instead. The balance string is parsed, so it must be numeric.
        if (Float.parseFloat(CommonUtils.getWalletBalance(mContext)) > 0) {
            linearInviteLink.setVisibility(View.GONE);
            linearApplyWalletBalance.setVisibility(View.VISIBLE);
        } else {
            linearInviteLink.setVisibility(View.VISIBLE);
            linearApplyWalletBalance.setVisibility(View.GONE);
        }
        txtAvailableWalletBalance.setText(String.format(Locale.ENGLISH, "%s : %s %s",
                mContext.getResources().getString(R.string.wallet_balance),
                CommonUtils.getWalletBalance(mContext),
                mContext.getResources().getString(R.string.euro)));

        // The store names are requested last. The list stays empty until the response arrives, so
        // the store dialog may be empty if opened earlier.
        getStoreList();
    }

    /**
     * Reads the opening hours and delivery flags of the day at selectPosition and checks the given
     * slot against them. It offers home delivery when the slot passes both CommonUtils checks for
     * the morning hours with CanDeliveryInMorning "1", or for the evening hours with
     * CanDeliveryInEvening "1". Otherwise only pickup, if allowed, or nothing is left.
     */
    private void setCheckHomeDeliveryAllow(String deliveryTime) {
        morningOpenTime = datetimeArrayData.get(selectPosition).getMorningOpeningHour();
        morningClosingTime = datetimeArrayData.get(selectPosition).getMorningClosingHour();
        eveningOpenTime = datetimeArrayData.get(selectPosition).getEveningOpeningHour();
        eveningClosingTime = datetimeArrayData.get(selectPosition).getEveningClosingHour();
        canDeliverMorning = datetimeArrayData.get(selectPosition).getCanDeliveryInMorning();
        canDeliverEvening = datetimeArrayData.get(selectPosition).getCanDeliveryInEvening();
        Log.e(FragConfirmOrder.class.getSimpleName(), "Morning open time === " + morningOpenTime);
        Log.e(FragConfirmOrder.class.getSimpleName(), "Morning close time === " + morningClosingTime);
        Log.e(FragConfirmOrder.class.getSimpleName(), "Evening open time === " + eveningOpenTime);
        Log.e(FragConfirmOrder.class.getSimpleName(), "Evening open time === " + eveningClosingTime);
        Log.e(FragConfirmOrder.class.getSimpleName(), "Delivery time === " + deliveryTime);
        Log.e(FragConfirmOrder.class.getSimpleName(), "canDeliverMorning === " + canDeliverMorning);
        Log.e(FragConfirmOrder.class.getSimpleName(), "canDeliverEvening === " + canDeliverEvening);
        Log.e(FragConfirmOrder.class.getSimpleName(), "Morning Before time === " + CommonUtils.checkBeforeTime(morningOpenTime, deliveryTime));
        Log.e(FragConfirmOrder.class.getSimpleName(), "Morning After time === " + CommonUtils.checkAfterTime(morningClosingTime, deliveryTime));
        Log.e(FragConfirmOrder.class.getSimpleName(), "Evening Before time === " + CommonUtils.checkBeforeTime(eveningOpenTime, deliveryTime));
        Log.e(FragConfirmOrder.class.getSimpleName(), "Evening After time === " + CommonUtils.checkAfterTime(eveningClosingTime, deliveryTime));
        // The morning pair and the evening pair are checked separately, so a slot needs to fit
        // only one window, and that window's flag must be "1".
        if ((CommonUtils.checkBeforeTime(morningOpenTime, deliveryTime) && CommonUtils.checkAfterTime(morningClosingTime, deliveryTime) && canDeliverMorning.equals("1"))
                || (CommonUtils.checkBeforeTime(eveningOpenTime, deliveryTime) && CommonUtils.checkAfterTime(eveningClosingTime, deliveryTime) && canDeliverEvening.equals("1"))) {
            // Home delivery is always the first option and becomes the default. Pickup is added
            // second only when the "KET_IS_CHECKOUT" preference is "1".
            checkoutData.clear();
            checkoutData.add("Consegna a domicilio");
            if (PreferenceConnector.readString(mContext, "KET_IS_CHECKOUT", "").equals("1"))
                checkoutData.add("Ritiro io");
            orderType = "Home Delivery";
            txtCheckoutString.setText(checkoutData.get(0));
            linearCheckoutByDelivery.setVisibility(View.VISIBLE);
            layoutAddressWarning.setVisibility(View.VISIBLE);
        } else {
            // Without home delivery, the list holds at most the pickup label. With pickup disabled
            // too, orderType becomes empty, the checkout dialog lists nothing and the send button
            // refuses the order.
            checkoutData.clear();
            txtCheckoutString.setText("");
            if (PreferenceConnector.readString(mContext, "KET_IS_CHECKOUT", "").equals("1")) {
                checkoutData.add("Ritiro io");
                txtCheckoutString.setText("Ritiro io");
                orderType = "Withdrawal";
                linearCheckoutByDelivery.setVisibility(View.GONE);
                layoutAddressWarning.setVisibility(View.GONE);
            } else
                orderType = "";
        }

        // The store picker is shown only for Withdrawal, so it has to follow every change of
        // orderType.
        showStoreNameLayoutByOrderType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeBookDate:
                // The date dialog lists only days that have slots, so the chosen position also
                // indexes datetimeArrayData.
                AppDialogHelper.showAlertDialog(mContext, dateArrayList, getResources().getString(R.string.select_date), new DialogListViewListener() {
                    @Override
                    public void onSelectItem(int position) {
                        txtBookDateString.setText(dateArrayList.get(position));
                        // Removing the list from itself empties it in place. The same list object
                        // is then refilled with the new day's slots.
                        timeArrayList.removeAll(timeArrayList);
                        timeArrayList.addAll(datetimeArrayData.get(position).getTimeList());
                        txtBookTimeString.setText(timeArrayList.get(0).getDeliveryTime());
                        // Set before setCheckHomeDeliveryAllow, which reads the new day's hours
                        // through it. setPriceData runs last, so the delivery price follows the
                        // orderType just chosen.
                        selectPosition = position;
                        setCheckHomeDeliveryAllow(timeArrayList.get(0).getDeliveryTime());
                        bookDate = dateArrayList.get(position);
                        setPriceData();
                    }
                });
                break;
            case R.id.relativeBookTime:
                // A new slot updates the checkout options and the sent times first. setPriceData
                // comes after, because the free-shipping time test in setPrice reads deliverytime.
                AppDialogHelper.showAlertDialogForTime(mContext, timeArrayList, getResources().getString(R.string.select_time), new DialogListViewListener() {
                    @Override
                    public void onSelectItem(int position) {
                        txtBookTimeString.setText(timeArrayList.get(position).getDeliveryTime());
                        setCheckHomeDeliveryAllow(timeArrayList.get(position).getDeliveryTime());
                        bookTime = timeArrayList.get(position).getBookTime();
                        deliverytime = timeArrayList.get(position).getDeliveryTime();
                        setPriceData();
                    }
                });
                break;
            case R.id.relativePaymentMethod:
                // For Withdrawal, only the "Contanti", "Satispay" and "Carta di credito" labels
                // are offered. For example, labels [Contanti, Bonifico, Satispay] give [Contanti,
                // Satispay].
                final ArrayList<String> paymentOptionsArrayList = new ArrayList<>();
                if (orderType.equalsIgnoreCase("Withdrawal")) {
                    for (String payment : paymentData) {
                        if (payment.equalsIgnoreCase("Contanti") ||
                                payment.equalsIgnoreCase("Satispay") ||
                                payment.equalsIgnoreCase("Carta di credito")) {
                            paymentOptionsArrayList.add(payment);
                        }
                    }
                } else {
                    paymentOptionsArrayList.addAll(paymentData);
                }
                AppDialogHelper.showAlertDialog(mContext, paymentOptionsArrayList, getResources().getString(R.string.payment_method), new DialogListViewListener() {
                    @Override
                    public void onSelectItem(int position) {
                        txtPaymentMethodString.setText(paymentOptionsArrayList.get(position));
                        // The chosen label is mapped back to the server key, the reverse of
                        // setPaymentData: "Contanti" becomes "Cash" and "Carta di credito" becomes
                        // "Card", while other labels pass through unchanged.
                        paymentType = paymentOptionsArrayList.get(position).equals("Contanti") ? "Cash" :
                                paymentOptionsArrayList.get(position).equals("Carta di credito") ? "Card" :
                                        paymentOptionsArrayList.get(position);
                    }
                });
                break;
            case R.id.relativeCheckout:
                // Any label other than "Ritiro io" means home delivery. The address block and
                // warning show for delivery and hide for pickup.
                AppDialogHelper.showAlertDialog(mContext, checkoutData, getResources().getString(R.string.checkout), new DialogListViewListener() {
                    @Override
                    public void onSelectItem(int position) {
                        txtCheckoutString.setText(checkoutData.get(position));
                        orderType = "Home Delivery";
                        if (checkoutData.get(position).equals("Ritiro io"))
                            orderType = "Withdrawal";
                        linearCheckoutByDelivery.setVisibility(View.VISIBLE);
                        layoutAddressWarning.setVisibility(View.VISIBLE);
                        if (orderType.equals("Withdrawal")) {
                            linearCheckoutByDelivery.setVisibility(View.GONE);
                            layoutAddressWarning.setVisibility(View.GONE);
                        }

                        // setPriceData zeroes delivery for Withdrawal and restores the base price
                        // for home delivery; the store row is then matched to the new mode.
                        setPriceData();
                        showStoreNameLayoutByOrderType();
                    }
                });
                break;
            // The map screen opens only when GPS is on. It receives the current coordinates and
            // the caller tag "FragConfirmOrder"; otherwise the GPS prompt is shown.
            case R.id.imgPinDeliveryPoint:
                CommonUtils.hideKeyboard(mContext);
                if (CommonUtils.isGpsConnected(mContext)) {
                    CommonUtils.hideKeyboard(mContext);
                    FragAddressMap fragAddressMap = new FragAddressMap();
                    fragAddressMap.latitude = latitute;
                    fragAddressMap.longitude = longitute;
                    fragAddressMap.fragment = "FragConfirmOrder";
                    ((ActHome) mContext).switchContent(fragAddressMap, "FragAddressMap", true);
                } else {
                    AppDialogHelper.showGpsAlertDialog(mContext);
                }

                break;
            // Checks run in this order: phone present, phone numeric, phone long enough, a zero
            // total not paired with Card or Satispay, network, checkout mode, address and delivery
            // price, pickup store, and wallet amount. The first failure shows its message and
            // stops.
            case R.id.relativeSendtheOrder:
                String telephone = edtTelephone.getText().toString();
                if (telephone.equalsIgnoreCase("")) {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.require_phone_error), mContext, 0);
                    return;
                } else if (!CommonUtils.isAllNumbers(telephone)) {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.val_err_phone_number_numeric_char), mContext, 0);
                    return;
                } else if (telephone.length() < Config.PHONE_LENGTH) {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.require_phone_length_error), mContext, 0);
                    return;
                } else if (Float.parseFloat(totalPayableAmount) == 0 &&
                        (paymentType.equals("Card") || paymentType.equals("Satispay"))) {
                    CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.select_diff_payment_method),
                            mContext, 0);
                    return;
                } else if (CommonUtils.isConnectingToInternet(mContext)) {
                    if (!orderType.equals("")) {
                        String flag = "1";
                        if (orderType.equals("Home Delivery")) {
                            // With no delivery point, a current-place lookup starts and this tap
                            // ends with a message; the user has to send again once the address is
                            // filled.
                            if (location.equals("")) {
                                getLocation();
                                flag = "0";
                            }
                            // An empty delivery price sets flag "2" and overrides "0". For
                            // example, with no location and no price, the "choose other location"
                            // message shows while the lookup still runs.
                            if (srtDeliveryPrice.equals("")) flag = "2";
                        }
                        System.out.println("flag :" + flag + " srtDeliveryPrice is:" + srtDeliveryPrice + " delivery toime is:" + deliverytime + " book time is:" + bookTime);
                        if (flag.equals("0"))
                            CommonUtils.showSnackbarWithoutView(getString(R.string.require_location_order), mContext, 0);
                        else if (flag.equals("2"))
                            CommonUtils.showSnackbarWithoutView(getString(R.string.choose_other_location), mContext, 2);
                        else
                        {
                            Log.e("FragConfirmOrder","paymentType == "+paymentType);
                            String walletBalance = CommonUtils.getWalletBalance(mContext);
                            String walletAmount = edtUseWalletAmount.getText().toString().trim();
                            // Pickup orders need a store chosen in the store dialog.
                            if (txtStoreName.getText().toString().trim().isEmpty() && orderType.equalsIgnoreCase("Withdrawal")) {
                                CommonUtils.showSnackbarWithoutView(getString(R.string.val_err_store), mContext, 0);
                                return;
                            } else if (linearApplyWalletBalance.getVisibility() == View.VISIBLE && !walletAmount.trim().isEmpty()
                                    && Float.parseFloat(walletAmount) > Float.parseFloat(walletBalance)) {
                                CommonUtils.showSnackbarWithoutView(getString(R.string.wallet_amount_error), mContext, 0);
                                return;
                            }
                            // Card and Satispay go through the path that opens the payment screen;
                            // every other type posts directly and ends in the thank-you dialog.
                            if (!paymentType.equals("Card") && !paymentType.equals("Satispay"))
                            {
                                postOrderPhone();
                                Log.e("FragConfirmOrder","postOrder");
                            }
                            else
                            {
                                postOrderByCardPhone();
                                Log.e("FragConfirmOrder","postOrderByCard");
                            }
                        }
                    } else
                        CommonUtils.showSnackbarWithoutView(getString(R.string.require_checkout_string), mContext, 0);
                } else
                    CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
                break;
            // An empty code is rejected locally, before any request is made.
            case R.id.btnApplyDiscountCode:
                if (CommonUtils.isConnectingToInternet(mContext)) {
                    if (edtYouHaveDiscountCode.getText().toString().trim().isEmpty()) {
                        CommonUtils.showSnackbarWithoutView(getString(R.string.require_discount_code), mContext, 0);
                        return;
                    } else {
                        postDiscountCode();
                    }
                } else {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
                }
                break;
            case R.id.btnRemoveDiscountCode:
                if (CommonUtils.isConnectingToInternet(mContext)) {
                    // The server call removes the code; local discount state is reset only after a
                    // YES reply.
                    removeDiscountCode();
                } else {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
                }
                break;
            // The amount must be present and no larger than the stored balance. For example, with
            // a balance of 10, entering 12 shows an error; entering 4 makes setPrice subtract it.
            case R.id.btnApplyWalletAmount:
                CommonUtils.hideKeyboard(mContext);
                String walletBalance = CommonUtils.getWalletBalance(mContext);
                String walletAmount = edtUseWalletAmount.getText().toString().trim();
                if (walletAmount.trim().isEmpty()) {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.require_amount), mContext, 0);
                    return;
                } else if (Float.parseFloat(walletAmount) > Float.parseFloat(walletBalance)) {
                    CommonUtils.showSnackbarWithoutView(getString(R.string.wallet_amount_error), mContext, 0);
                    return;
                } else {
                    setPrice();
                }
                break;
            case R.id.linearInviteLink:
                ((ActHome) mContext).switchContent(new FragInvite(), FragInvite.class.getSimpleName(), false);
                break;
            case R.id.relativeStoreName:
                openStoreNameDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the order for non-card payments. It re-reads the delivery point from its text field,
     * so typed edits are sent. A YES reply clears the cart in showDialog and saves the entered
     * phone as the user's phone.
     */
    private void postOrderPhone() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            String cartJson = PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY", "");
            String notes = edtNotesOrder.getText().toString();
            location = edtDeliveryPointData.getText().toString();
            String walletAmount = edtUseWalletAmount.getText().toString();
            String storeName = txtStoreName.getText().toString();
            String phone = edtTelephone.getText().toString();
            // Parameter order must match ApiClient's postOrderByUserApiPhone signature.
            // discountPrice and loyaltyRewardPrice are the values from the last setPrice run, sent
            // as strings.
            ApiClient.getClient().postOrderByUserApiPhone(Config.MANAGER_ID, userId, PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", ""), bookDate,
                    bookTime, location, latitute, longitute, cartJson, paymentType, notes,discountType,
                    String.valueOf(discountPrice), discountSettingId, discountHistoryId, String.valueOf(loyaltyRewardPrice), orderType, deliverytime,
                    walletAmount, storeName,phone).enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {
                    CommonUtils.dismissLoader();
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                showDialog();
                                // The phone is stored only after the server accepts the order.
                                CommonUtils.setUserPhone(mContext,phone);
                            } else {
                                MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Posts a Card or Satispay order and then opens FragPaypal to take payment. Unlike the cash
     * path, it sends the location field as last set by setData, the Places lookup or the map
     * screen, not the text field.
     */
    private void postOrderByCardPhone() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            String cartJson = PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY", "");
            String notes = edtNotesOrder.getText().toString();
            String walletAmount = edtUseWalletAmount.getText().toString();
            String storeName = txtStoreName.getText().toString();
            String phone = edtTelephone.getText().toString();
            ApiClient.getClient().postOrderByUserApiPhone(Config.MANAGER_ID, userId, PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", ""), bookDate,
                    bookTime, location, latitute, longitute, cartJson, paymentType, notes,discountType,
                    String.valueOf(discountPrice), discountSettingId, discountHistoryId, String.valueOf(loyaltyRewardPrice), orderType, deliverytime,
                    walletAmount, storeName,phone).enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {
                    CommonUtils.dismissLoader();
                    // The system-update reply is checked before the status code. It clears the
                    // user details and shows ActHome's maintenance dialog.
                    if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else if (response.code() == 200) {
                        Log.e("FragConfirmOrder", "url       ===== " + call.request().url());
                        Log.e("FragConfirmOrder", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            Bundle bundle = new Bundle();
                            // For Satispay, the amount comes from the server's total in the first
                            // data entry; for the other types the form is "PAYMENT_PAYPAL" with no
                            // amount.
                            if(paymentType.equals("Satispay")) {
                                bundle.putString("PAYMENT_FORM", "PAYMENT_SATISPAY");
                                bundle.putString("PAYMENT_AMOUNT", response.body().getData().get(0).getTotalPrice());
                            } else {
                                bundle.putString("PAYMENT_FORM", "PAYMENT_PAYPAL");
                            }
                            // The server's order id, from the first data entry, is what the
                            // payment screen uses to refer to this order.
                            bundle.putString("ORDER_ID_PAYPAL", response.body().getData().get(0).getOrderId());
                            FragPaypal fragPaypal = new FragPaypal();
                            fragPaypal.setArguments(bundle);
                            ((ActHome) mContext).switchContent(fragPaypal, "FragPaypal", true);
                            CommonUtils.setUserPhone(mContext,phone);
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }
                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    System.out.println(t.getMessage());
                    Log.e("Confirm", "Throwable : " + t.getMessage());
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Asks the server to drop the applied code by its history id; on YES the local discount state
     * is reset and the prices are rebuilt.
     */
    private void removeDiscountCode() {
        CommonUtils.showLoader(mContext);
        String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
        ApiClient.getClient().removeDiscountCode(Config.MANAGER_ID, userId, discountHistoryId).enqueue(new Callback<JsonArrayResponse<DiscountModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<DiscountModel>> call, Response<JsonArrayResponse<DiscountModel>> response) {
                CommonUtils.dismissLoader();
                if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                } else if (response.code() == 200) {
                    Log.e("FragConfirmOrder", "url       ===== " + call.request().url());
                    Log.e("FragConfirmOrder", "response  ===== " + new Gson().toJson(response.body()));
                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                        // These values are the same as before any code was applied, so setPrice
                        // computes a zero discount and setDiscountArea shows the apply row again.
                        discountSettingId = "";
                        discountHistoryId = "";
                        discountValue = "0";
                        discountType = "";
                        srtDeliveryPrice = srtDeliveryPriceSet;
                        // setPriceData restores the delivery price again and zeroes it for
                        // Withdrawal before running setPrice.
                        setPriceData();
                        setPrice();
                        setDiscountArea();
                    } else {
                        MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<DiscountModel>> call, Throwable t) {
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
            }
        });
    }

    /**
     * Resets delivery to the base price, zero for Withdrawal, and clears any price set aside for
     * free shipping, so setPrice starts from the new base rather than from a stale saved price.
     */
    private void setPriceData() {
        srtDeliveryPrice = srtDeliveryPriceSet;
        srtLastDeliveryPrice = "";
        if (orderType.equals("Withdrawal"))
            srtDeliveryPrice = "0.00";

        setPrice();
    }

    /**
     * Sends the code with the cart subtotal, which excludes delivery. A YES reply stores the
     * discount ids, type and value and rebuilds the prices; a rejection clears the code field.
     */
    private void postDiscountCode() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            applyDiscountCode = edtYouHaveDiscountCode.getText().toString();
            ApiClient.getClient().getDiscountPrice(Config.MANAGER_ID, userId, applyDiscountCode, strCartTotal).enqueue(new Callback<JsonArrayResponse<DiscountModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<DiscountModel>> call, Response<JsonArrayResponse<DiscountModel>> response) {
                    CommonUtils.dismissLoader();
                    if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else if (response.code() == 200) {
                        Log.e("FragConfirmOrder", "url       ===== " + call.request().url());
                        Log.e("FragConfirmOrder", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            // Only the first data entry is read. discountType decides in setPrice
                            // whether the value is a percentage, a flat amount or free delivery.
                            discountHistoryId = response.body().getData().get(0).getDiscountHistoryId();
                            discountSettingId = response.body().getData().get(0).getDiscountSettingId();
                            discountType = response.body().getData().get(0).getValueType();
                            discountValue = response.body().getData().get(0).getValue();
                            setPrice();
                            setDiscountArea();
                        } else {
                            String message = response.body().getMessage();
                            // The minimum-order rejection is shown with the server's minimum
                            // amount filled into the message; other codes go through
                            // MessageStatusCode.
                            if (message.equalsIgnoreCase("minimum_order_amount_require")) {
                                CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.minimum_order_amount_require,
                                        response.body().getMinimumOrderAmount()), mContext, 0);
                            } else {
                                MessageStatusCode.showErrorMessageByStatusCode(message, mContext);
                            }
                            edtYouHaveDiscountCode.setText("");
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<DiscountModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    private void postOrderByCard() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            String cartJson = PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY", "");
            String notes = edtNotesOrder.getText().toString();
            String walletAmount = edtUseWalletAmount.getText().toString();
            String storeName = txtStoreName.getText().toString();
            ApiClient.getClient().postOrderByUserApi(Config.MANAGER_ID, userId, PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", ""), bookDate, bookTime, location,
                    latitute, longitute, cartJson, paymentType, notes,discountType, String.valueOf(discountPrice),
                    discountSettingId, discountHistoryId, String.valueOf(loyaltyRewardPrice), orderType, deliverytime,
                    walletAmount, storeName).enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {
                    CommonUtils.dismissLoader();
                    if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else if (response.code() == 200) {
                        Log.e("FragConfirmOrder", "url       ===== " + call.request().url());
                        Log.e("FragConfirmOrder", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            Bundle bundle = new Bundle();
                            if(paymentType.equals("Satispay")) {
                                bundle.putString("PAYMENT_FORM", "PAYMENT_SATISPAY");
                                bundle.putString("PAYMENT_AMOUNT", response.body().getData().get(0).getTotalPrice());
                            } else {
                                bundle.putString("PAYMENT_FORM", "PAYMENT_PAYPAL");
                            }
                            bundle.putString("ORDER_ID_PAYPAL", response.body().getData().get(0).getOrderId());
                            FragPaypal fragPaypal = new FragPaypal();
                            fragPaypal.setArguments(bundle);
                            ((ActHome) mContext).switchContent(fragPaypal, "FragPaypal", true);
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    System.out.println(t.getMessage());
                    Log.e("Confirm", "Throwable : " + t.getMessage());
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    private void postOrder() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            String userId = PreferenceConnector.readString(mContext, "KEY_USER_ID", "");
            String cartJson = PreferenceConnector.readString(mContext, "KEY_CART_JSON_ARRAY", "");
            String notes = edtNotesOrder.getText().toString();
            location = edtDeliveryPointData.getText().toString();
            String walletAmount = edtUseWalletAmount.getText().toString();
            String storeName = txtStoreName.getText().toString();
            ApiClient.getClient().postOrderByUserApi(Config.MANAGER_ID, userId, PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", ""), bookDate,
                    bookTime, location, latitute, longitute, cartJson, paymentType, notes,discountType,
                    String.valueOf(discountPrice), discountSettingId, discountHistoryId, String.valueOf(loyaltyRewardPrice), orderType, deliverytime,
                    walletAmount, storeName).enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {
                    CommonUtils.dismissLoader();
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                showDialog();
                            } else {
                                MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Fetches the delivery price for a delivery point. A YES reply becomes the new base price, is
     * rounded to two decimals and shows the point in the field.
     */
    private void getDeliveryCost(final String location, String latitute, String longitute) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            if (CommonUtils.isConnectingToInternet(mContext)) {
                CommonUtils.showLoader(mContext);
                System.out.println("======location is:" + location + " ======latitute is:=====" + latitute + " ======longitute is:=====" + longitute + "=========");
                ApiClient.getClient().getDeliveryCost(Config.MANAGER_ID, location, latitute, longitute).enqueue(new Callback<JsonArrayResponse>() {
                    @Override
                    public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                        CommonUtils.dismissLoader();
                        if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                            CommonUtils.clearUserDetail(mContext);
                            ((ActHome) mContext).showMaintanenceDialog();
                        } else if (response.code() == 200) {
                            Log.e("FragConfirmOrder", "url       ===== " + call.request().url());
                            Log.e("FragConfirmOrder", "response  ===== " + new Gson().toJson(response.body()));
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                srtDeliveryPrice = "";
                                // An empty price from the server leaves delivery empty; sending a
                                // home delivery order is then refused with flag "2".
                                if (!response.body().getDelivery_price().equals(""))
                                    srtDeliveryPrice = String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(response.body().getDelivery_price()));
                                // Both the current and the base price take the new value, so a
                                // later setPriceData keeps it. Clearing the saved free-shipping
                                // price stops setPrice from putting back the old one.
                                srtDeliveryPriceSet = srtDeliveryPrice;
                                srtLastDeliveryPrice = "";
                                setPrice();
                                edtDeliveryPointData.setText(location);
                            } else {
                                MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                        CommonUtils.dismissLoader();
                        System.out.println(t.getMessage());
                        CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                    }
                });
            } else {
                CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
            }
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Rebuilds the totals in a fixed order: delivery, discount, free delivery, loyalty reward,
     * then wallet. Each step reads the total from the step before, and totalPayableAmount holds
     * the result.
     */
    private void setPrice() {
        // Once free shipping has zeroed delivery, the price it replaced is kept in
        // srtLastDeliveryPrice and put back here first, so the zero never becomes the base of the
        // next run. setPriceData and getDeliveryCost clear it when they set a new delivery price.
        if (!srtLastDeliveryPrice.trim().isEmpty()) {
            srtDeliveryPrice = srtLastDeliveryPrice;
        }
        // The base total is the cart alone; delivery is added only when a delivery price is known.
        String totalPrice = String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(strCartTotal));
        Log.e(TAG, "1. totalPrice : " + totalPrice);
        if (!srtDeliveryPrice.trim().isEmpty()) {
            totalPrice = String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(strCartTotal) + Float.parseFloat(srtDeliveryPrice));
            Log.e(TAG, "srtDeliveryPrice : " + srtDeliveryPrice);
            Log.e(TAG, "2. totalPrice : " + totalPrice);
        }
        txtSubTotalData.setText(strCartTotal + " " + mContext.getResources().getString(R.string.euro));
        txtDeliveryData.setText(srtDeliveryPrice + " " + mContext.getResources().getString(R.string.euro));
        txtButtonTotalPrice.setText(totalPrice + " " + mContext.getResources().getString(R.string.euro));
        Log.e(TAG, "3. totalPrice : " + totalPrice);

        // For "percentage" the value is a percent of the cart subtotal; any other type uses the
        // value as a flat amount. For example, cart 20.00 with value "10" gives 2.0.
        if (discountType.equals("percentage"))
            discountPrice = Float.parseFloat(strCartTotal) * Float.parseFloat(discountValue) / 100;
        else
            discountPrice = Float.parseFloat(discountValue);

        System.out.println("==strBookTime" + bookTime + "=======strDeliveryTime" + deliverytime + "===strCartTotal===" + strCartTotal + "=====discountValue===" + discountValue + "=====discountPrice===" + discountPrice);

        boolean showFreeShipping = false;
        // Free shipping applies when the feature flag is 1 and either the cart is above a positive
        // threshold, or a free-shipping time other than "00:00:00" is set and compareTwoTime
        // returns 1 for the delivery time against it.
        if (PreferenceConnector.readInteger(mContext, "KEY_IS_FREESHIPPING_FEATURE_AVAILABLE", 0) == 1) {
            float priceAmt = PreferenceConnector.readFloat(mContext, "KEY_IS_FREESHIPPING_PRICE_AMOUNT", 0.0f);
            String strFreeShipingTime = PreferenceConnector.readString(mContext, "KEY_IS_FREESHIPPING_TIME", "");
            System.out.println("==priceAmt" + priceAmt + "=======strFreeShipingTime" + strFreeShipingTime + "===============");
            if ((priceAmt > 0 && Float.parseFloat(strCartTotal) > priceAmt) ||
                    (!strFreeShipingTime.isEmpty() && !strFreeShipingTime.equals("00:00:00") && (CommonUtils.compareTwoTime(deliverytime, strFreeShipingTime) == 1)))
                showFreeShipping = true;
        }

        // A "free" discount and free shipping both set delivery to "0.00", so the total becomes
        // the cart alone.
        if (discountType.equals("free") || showFreeShipping) {
            // Only free shipping sets the old price aside. For example, delivery "3.00" is saved
            // and zeroed, then put back at the start of the next run, before the threshold is
            // tested again.
            if (showFreeShipping)
                srtLastDeliveryPrice = srtDeliveryPrice;
            srtDeliveryPrice = "0.00";
            totalPrice = String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(strCartTotal) + Float.parseFloat(srtDeliveryPrice));
            txtSubTotalData.setText(strCartTotal + " " + mContext.getResources().getString(R.string.euro));
            txtDeliveryData.setText(String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(srtDeliveryPrice)) + " " + mContext.getResources().getString(R.string.euro));
            txtButtonTotalPrice.setText(totalPrice + " " + mContext.getResources().getString(R.string.euro));
            Log.e(TAG, "4. totalPrice : " + totalPrice);
        }

        relativeDiscount.setVisibility(View.GONE);
        if (discountPrice != 0) {
            // The discount is capped at the total including delivery. For example, cart 8.00,
            // delivery 2.00 and a flat 15 give a discount of 10.00 and a total of "0.00".
            if (Float.parseFloat(totalPrice) < discountPrice) {
                discountPrice = Float.parseFloat(totalPrice);
            }
            // Delivery is added back only when known. For example, cart 20.00, delivery 3.00 and a
            // discount of 2.0 give "21.00".
            totalPrice = String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(strCartTotal) - discountPrice);
            if (!srtDeliveryPrice.equals(""))
                totalPrice = String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(strCartTotal) + Float.parseFloat(srtDeliveryPrice) - discountPrice);

            relativeDiscount.setVisibility(View.VISIBLE);
            txtDiscountData.setText("-" + String.format(Locale.ENGLISH, "%.02f", discountPrice) + " " + mContext.getResources().getString(R.string.euro));
            txtButtonTotalPrice.setText(totalPrice + " " + mContext.getResources().getString(R.string.euro));
            Log.e(TAG, "5. totalPrice : " + totalPrice);
        }

        String totalPrice2;
        // The reward is capped at the total. A total of "21.00" with a reward of 5 leaves "16.0";
        // with a reward of 30, the reward applied is 21.0 and the result is "0.0".
        if (Float.parseFloat(totalPrice) < loyaltyRewardPriceUser) {
            loyaltyRewardPrice = Float.parseFloat(totalPrice);
            totalPrice2 = "0.0";
        } else {
            loyaltyRewardPrice = loyaltyRewardPriceUser;
            totalPrice2 = String.valueOf(Float.parseFloat(totalPrice) - loyaltyRewardPrice);
        }
        if (loyaltyRewardPrice > 0) {
            relativeLoyaltyReward.setVisibility(View.VISIBLE);
            relativeLoyaltyRewardPriceSetting.setVisibility(View.VISIBLE);
            txtLoyaltyRewardData.setText("-" + String.format(Locale.ENGLISH, "%.02f", loyaltyRewardPrice)
                    + " " + mContext.getResources().getString(R.string.euro));
            txtButtonTotalPrice.setText(String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(totalPrice2)) + " " + mContext.getResources().getString(R.string.euro));
            Log.e(TAG, "6. totalPrice : " + totalPrice2);
        } else {
            relativeLoyaltyReward.setVisibility(View.GONE);
            relativeLoyaltyRewardPriceSetting.setVisibility(View.GONE);
        }

        relativeWallerAmount.setVisibility(View.GONE);
        // The wallet amount applies only while the wallet row is visible and the field is filled.
        // A total of 16.0 minus 4 gives "12.0"; if the result would be below zero, the entered
        // amount is cleared and the wallet row stays hidden.
        if (linearWalletBalance.getVisibility() == View.VISIBLE && !edtUseWalletAmount.getText().toString().trim().isEmpty()) {
            float walletAmount = Float.parseFloat(edtUseWalletAmount.getText().toString());
            totalPrice2 = String.valueOf(Float.parseFloat(totalPrice2) - walletAmount);

            if (Float.parseFloat(totalPrice2) >= 0) {
                txtWalletAmountData.setText(String.format(Locale.ENGLISH, "- %.02f %s", walletAmount, mContext.getResources().getString(R.string.euro)));
                txtButtonTotalPrice.setText(String.format(Locale.ENGLISH, "%.02f", Float.parseFloat(totalPrice2)) + " "
                        + mContext.getResources().getString(R.string.euro));
                relativeWallerAmount.setVisibility(View.VISIBLE);
                Log.e(TAG, "7. totalPrice : " + totalPrice2);
            } else {
                edtUseWalletAmount.getText().clear();
            }
        }

        // Kept as a raw float string such as "16.0". The send button parses it to refuse Card and
        // Satispay at zero.
        totalPayableAmount = totalPrice2;

        Log.e(TAG, "totalPayableAmount : " + totalPayableAmount);

        relativeDeliveryPrice.setVisibility(View.VISIBLE);
        // The delivery row hides for an empty price, a zero price or pickup.
        if (srtDeliveryPrice.equals("") || srtDeliveryPrice.equals("0.00") || orderType.equalsIgnoreCase("Withdrawal"))
            relativeDeliveryPrice.setVisibility(View.GONE);
    }

    /**
     * A non-empty history id means a code is applied. The remove row then names that code;
     * otherwise the apply row returns with an empty field.
     */
    private void setDiscountArea() {
        if (discountHistoryId.equals("")) {
            linearApplyCode.setVisibility(View.VISIBLE);
            linearRemoveCode.setVisibility(View.GONE);
            edtYouHaveDiscountCode.setText("");
        } else {
            linearApplyCode.setVisibility(View.GONE);
            linearRemoveCode.setVisibility(View.VISIBLE);
            txApplyCodeString.setText(getResources().getString(R.string.apply_code) + " " + applyDiscountCode);
        }
    }

    /**
     * Called after a non-card order is accepted. It clears the stored cart, refreshes ActHome's
     * badges and shows a thank-you dialog that cannot be dismissed by touching outside it.
     */
    private void showDialog() {
        PreferenceConnector.writeString(mContext, "KEY_CART_JSON_ARRAY", "");
        ((ActHome) mContext).updateBadges();
        final Dialog mDialog = new Dialog(mContext, R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.dialog_thankyou);
        mDialog.show();

        // After 2000 ms the task closes the dialog, cancels its timer so the timer thread ends,
        // and replaces the screen with FragHome.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                mDialog.dismiss();
                t.cancel();
                ((ActHome) mContext).switchContent(new FragHome(), "FragHome", false);
            }
        }, 2000L);
    }

    /**
     * Shows the current location field and fetches its delivery cost. The location and coordinate
     * fields must be set before this is called, since it reads them directly.
     */
    public void setLocationToLabel() {

        System.out.println("location :: " + location);
        System.out.println("latitute :: " + latitute);
        System.out.println("longitute :: " + longitute);
        edtDeliveryPointData.setText(location);
        getDeliveryCost(location, latitute, longitute);
    }


    /**
     * Takes the first place likelihood for the current position; an empty list leaves the point
     * as it was. It saves address and coordinates to preferences so later visits pre-fill them. No
     * delivery cost is fetched here, so the price stays as it was.
     */
    private void getCurrentLocation() {
        Places.initialize(mContext, "YOUR_PLACES_API_KEY");
        List <Place.Field> placeFields = Arrays.asList (Place.Field.NAME, Place.Field.ADDRESS,Place.Field.LAT_LNG);
        final FindCurrentPlaceRequest request =
                FindCurrentPlaceRequest.builder(placeFields).build();
        PlacesClient placesClient = Places.createClient(mContext);
        // Both callers check permission first; this repeats the check before calling Places and
        // shows the permission message if it fails.
        if (checkPermission()) {
            if (!CommonUtils.isGpsConnected(mContext)) {
                AppDialogHelper.showGpsAlertDialog(mContext);
            } else {
                placesClient.findCurrentPlace(request).addOnSuccessListener(new OnSuccessListener<FindCurrentPlaceResponse>() {
                    @Override
                    public void onSuccess(FindCurrentPlaceResponse response) {
                        if (response.getPlaceLikelihoods().isEmpty()) {
                            return;
                        }
                        // The first likelihood in the list is taken as the current place.
                        Place place = response.getPlaceLikelihoods().get(0).getPlace();
                        System.out.println("FragOrderSummaryPlace found: " + place.getName() + ", " + place.getAddress());
                        LatLng location = place.getLatLng();
                        String address = place.getAddress();
                        String strLatitude = String.valueOf(location.latitude);
                        String strLongitude = String.valueOf(location.longitude);
                        // The fields used by the send paths and the saved preferences get the new
                        // point together, so setData pre-fills it on later visits.
                        FragConfirmOrder.this.location = address;
                        FragConfirmOrder.this.latitute = strLatitude;
                        FragConfirmOrder.this.longitute = strLongitude;
                        edtDeliveryPointData.setText(FragConfirmOrder.this.location);
                        PreferenceConnector.writeString(mContext, "KEY_USER_ORDER_LOCATION", address);
                        PreferenceConnector.writeString(mContext, "KEY_USER_ORDER_LATITUTE", strLatitude);
                        PreferenceConnector.writeString(mContext, "KEY_USER_ORDER_LONGITUTE", strLongitude);
                        if (address != null && address.equals("")) {
                            System.out.println("FragOrderSummarylocation not found: ");
                        }
                    }
                });
                // Failures are only logged; the delivery point is left as it was and no message is
                // shown.
                placesClient.findCurrentPlace(request).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        System.out.println("===error message=========" + e.getMessage());
                    }
                });
            }
        } else {
            System.out.println("FragOrderSummaryPlace not found when permisssion granted: ");
            CommonUtils.showSnackbarWithoutView(getString(R.string.location_require_on_verify), mContext, 2);
        }
    }

    /**
     * Starts the current-place lookup when permission is granted; otherwise it asks for
     * permission, and onRequestPermissionsResult continues the lookup if it is granted.
     */
    private void getLocation() {
        if (checkPermission()) {
            getCurrentLocation();
        } else {
            System.out.println("FragOrderSummaryPlace not found: ");
            requestPermission();
        }
    }

    /**
     * Both fine and coarse location must be granted; either one missing returns false.
     */
    public boolean checkPermission() {
        int finePermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarsePermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (finePermission == PackageManager.PERMISSION_GRANTED && coarsePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the permissions still missing are requested, and only on API 23 and later, where
     * runtime requests exist.
     */
    private void requestPermission() {
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionsToRequest = permissionsToRequest(permissions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionsToRequest.size() > 0) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Keeps, in order, the wanted permissions that hasPermission reports as not granted.
     */
    private ArrayList<String> permissionsToRequest(ArrayList<String> wantedPermissions) {
        ArrayList<String> result = new ArrayList<>();
        for (String perm : wantedPermissions) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    /**
     * Below API 23, permissions are granted at install, so every permission counts as held.
     */
    private boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Checks each requested permission again rather than reading grantResults. If any was refused
     * and a rationale should be shown, a dialog offers to ask again; when all are granted it
     * checks GPS and fetches the current place. The order is not sent from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                permissionsRejected.clear();
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }
                if (permissionsRejected.size() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only the first refused permission decides whether the rationale dialog
                        // appears; its OK button asks again for all refused permissions with the
                        // same request code.
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            new AlertDialog.Builder(mContext).
                                    setMessage(R.string.location_require_on_verify).
                                    setPositiveButton(mContext.getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), MY_PERMISSIONS_REQUEST_LOCATION);
                                        }
                                    }).setNegativeButton(mContext.getResources().getString(R.string.cancel), null).create().show();
                            return;
                        }
                    }
                } else {
                    if (!CommonUtils.isGpsConnected(mContext)) {
                        AppDialogHelper.showGpsAlertDialog(mContext);
                    } else {
                        getCurrentLocation();
                    }
                }
                break;
            }
        }
    }

    /**
     * Shows the store picker only for Withdrawal orders, which are the only ones the send check
     * requires a store for.
     */
    private void showStoreNameLayoutByOrderType() {
        if (orderType.equalsIgnoreCase("Withdrawal")) {
            llStoreNameContainer.setVisibility(View.VISIBLE);
        } else {
            llStoreNameContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the names loaded by getStoreList; the chosen name goes into txtStoreName, which the
     * send check reads and the order posts.
     */
    private void openStoreNameDialog() {
        AppDialogHelper.showAlertDialog(mContext, storeNameList, getResources().getString(R.string.select_store),
                new DialogListViewListener() {
                    @Override
                    public void onSelectItem(int position) {
                        txtStoreName.setText(storeNameList.get(position));
                    }
                });
    }

    /**
     * Asks ActHome for the manager's stores and replaces the names with those in the response,
     * keeping the server's order.
     */
    private void getStoreList() {
        ((ActHome) mContext).callGetManagerStoresListApi(new GetManagerStoreResponseListener() {
            @Override
            public void onResponse(List<StoreListModel> data) {
                storeNameList.clear();
                for (int i = 0; i < data.size(); i++) {
                    storeNameList.add(data.get(i).getStoreName());
                }
            }
        });
    }
}
