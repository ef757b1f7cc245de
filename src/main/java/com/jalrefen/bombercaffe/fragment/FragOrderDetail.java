/*
 * Shows one order, held in mOrderItemlist, which must be non-null before onActivityCreated first
 * runs because setData reads it directly. Its date and time, store, money lines, notes, status and
 * item list are filled in once, when the views are first found. Two buttons act on that order
 * through the API. Cancel returns to a fresh orders list on success. Repeat loads the returned
 * items into the activity's cart and opens the order summary. Both calls show a loader while
 * pending, show the maintenance dialog when the body flags a system update, and route server error
 * codes through MessageStatusCode.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.adapter.OrderDetailAdapter;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.model.CartItemModel;
import com.jalrefen.bombercaffe.model.OrderItemModel;
import com.jalrefen.bombercaffe.model.PostOrderModel;
import com.jalrefen.bombercaffe.view.MyScrollListView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragOrderDetail extends Fragment implements View.OnClickListener {


    private Context mContext;
    private View rootView;
    private MyScrollListView listviewOrderItemContainer;
    private TextView txtSubtotalOrder,txtdeliveryCostStringOrder,txtDiscountCostStringOrder,txtLoyaltyCostStringOrder,txtTotalOrder,txtOrderStatus;
    private TextView txtSubtotalPriceOrder,txtDeliveryPriceOrder,txtDiscountPriceDataOrder,txtLoyaltyPriceDataOrder,txtTotalPriceOrder,txtCancelOrderItems;
    private TextView  txtRepeatOrder,txtOrdersItemTitle, txtNotesOrder, txtNotesOrderData,txtStoreName;
    /**
     * The order to show and act on. setData reads it, and both API calls take its order id from
     * it.
     */
    public  PostOrderModel mOrderItemlist;
    private RelativeLayout relativeDeliveryCostOrder,relativeDiscountCostOrder,relativeLoyaltyCostOrder;
    private LinearLayout linearOrderNotes;
    private Integer clickPosition;
    /**
     * Read from preferences in initViews and sent with the repeat request.
     */
    private String deviceId;
    /**
     * Guards initViews, so the kept view is filled in only on the first onActivityCreated call of
     * this instance.
     */
    private boolean mAlreadyLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is reused: later calls return the same tree with its filled-in values.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_order_detail, container, false);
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
            ((ActHome) mContext).setUpToolBar(new FragOrderDetail(), getResources().getString(R.string.my_orders));
        }
    }

    /**
     * used to initialise all views
     */
    private void initViews() {
        deviceId = PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", "");

        txtOrdersItemTitle = rootView.findViewById(R.id.txtOrdersItemTitle);
        txtOrderStatus = rootView.findViewById(R.id.txtOrderStatus);
        listviewOrderItemContainer = rootView.findViewById(R.id.listview_orderItemContainer);
        txtSubtotalOrder = rootView.findViewById(R.id.txtSubtotalOrder);
        txtdeliveryCostStringOrder = rootView.findViewById(R.id.txtdeliveryCostStringOrder);
        txtDiscountCostStringOrder = rootView.findViewById(R.id.txtDiscountCostStringOrder);
        txtTotalOrder = rootView.findViewById(R.id.txtTotalOrder);
        txtNotesOrder = rootView.findViewById(R.id.txtNotesOrder);
        txtNotesOrderData = rootView.findViewById(R.id.txtNotesOrderData);
        txtLoyaltyCostStringOrder = rootView.findViewById(R.id.txtLoyaltyCostStringOrder);
        txtSubtotalPriceOrder = rootView.findViewById(R.id.txtSubtotalPriceOrder);
        txtDeliveryPriceOrder = rootView.findViewById(R.id.txtDeliveryPriceOrder);
        txtDiscountPriceDataOrder = rootView.findViewById(R.id.txtDiscountPriceDataOrder);
        txtTotalPriceOrder = rootView.findViewById(R.id.txtTotalPriceOrder);
        txtLoyaltyPriceDataOrder = rootView.findViewById(R.id.txtLoyaltyPriceDataOrder);
        txtCancelOrderItems = rootView.findViewById(R.id.txtCancelOrderItems);
        txtRepeatOrder = rootView.findViewById(R.id.txtRepeatOrder);
        txtStoreName = rootView.findViewById(R.id.order_detail_txtStoreName);
        relativeDeliveryCostOrder = rootView.findViewById(R.id.relativeDeliveryCostOrder);
        relativeDiscountCostOrder = rootView.findViewById(R.id.relativeDiscountCostOrder);
        relativeLoyaltyCostOrder = rootView.findViewById(R.id.relativeLoyaltyCostOrder);
        linearOrderNotes = rootView.findViewById(R.id.linearOrderNotes);
        // setData runs only after every view above is found, since it writes to them.
        setData();
        listviewOrderItemContainer.setFocusable(false);
        txtCancelOrderItems.setOnClickListener(this);
        txtRepeatOrder.setOnClickListener(this);
    }

    private void setData() {
        PostOrderModel orderListModel = mOrderItemlist;
        // The title is the order_delivery_item text, followed by the book date and the delivery
        // time joined by " / ".
        txtOrdersItemTitle.setText(mContext.getResources().getString(R.string.order_delivery_item) + " " + orderListModel.getBookDate()+" / "+orderListModel.getDeliveryTime());

        // A blank or whitespace-only store name hides the line. Otherwise the line reads as the
        // store label, a colon and the name.
        if(orderListModel.getStoreName().trim().isEmpty()){
            txtStoreName.setVisibility(View.GONE);
        }else{
            txtStoreName.setVisibility(View.VISIBLE);
            txtStoreName.setText(String.format("%s: %s", mContext.getResources().getString(R.string.store), orderListModel.getStoreName()));        }
        // The subtotal is summed from each item's subTotal string, not taken from the order: items
        // "3.50" and "2.00" give 5.5, shown as 5.50 followed by the euro text. A value that is not
        // a number makes Float.parseFloat throw NumberFormatException.
        float subtotal = 0;
        for(int i =0; i< orderListModel.getItemDetail().size(); i++){
            subtotal = subtotal + Float.parseFloat(orderListModel.getItemDetail().get(i).getSubTotal());
        }
        // %.2f formats with the default locale, so the decimal separator follows the device, for
        // example 5,50 in an Italian locale.
        txtSubtotalPriceOrder.setText(String.format("%.2f", subtotal) +" "+mContext.getResources().getString(R.string.euro));
        // Delivery, discount, total and loyalty come from the order's own strings and are only
        // reformatted to two decimals. The total shown is the server's value, not one derived from
        // the lines here.
        txtDeliveryPriceOrder.setText(String.format("%.2f", Float.parseFloat(orderListModel.getDeliveryPrice())) +" "+mContext.getResources().getString(R.string.euro));
        txtDiscountPriceDataOrder.setText(String.format("%.2f", Float.parseFloat(orderListModel.getDiscountPrice())) +" "+mContext.getResources().getString(R.string.euro));
        txtTotalPriceOrder.setText(String.format("%.2f", Float.parseFloat(orderListModel.getTotalPrice())) +" "+mContext.getResources().getString(R.string.euro));
        txtLoyaltyPriceDataOrder.setText(String.format("%.2f", Float.parseFloat(orderListModel.getLoyaltyPrice())) +" "+mContext.getResources().getString(R.string.euro));

        // The notes box appears only for non-empty notes; otherwise it keeps the visibility the
        // layout gives it.
        if(!orderListModel.getNotes().equals("")){
            linearOrderNotes.setVisibility(View.VISIBLE);
            txtNotesOrderData.setText(orderListModel.getNotes());
        }
        String mOrderStausString = "";

        // Status codes "0" to "6" map to fixed Italian labels: green for "2", dark green for "3"
        // and orange for the rest. Any other code leaves the label empty, so the status view is
        // neither made visible nor given text.
        if(orderListModel.getOrderStatus().equals("0")){
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryOrange));
            mOrderStausString ="In attesa";
        }else if(orderListModel.getOrderStatus().equals("1")){
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryOrange));
            mOrderStausString ="Rifiutato";
        }else if(orderListModel.getOrderStatus().equals("2")){
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext,R.color.colorGreen));
            mOrderStausString ="Confermato";
        }else if(orderListModel.getOrderStatus().equals("3")){
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext,R.color.colorDarkGreen));
            mOrderStausString ="Completato";
        }else if(orderListModel.getOrderStatus().equals("4")){
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryOrange));
            mOrderStausString ="Pagamento in attesa";
        }else if(orderListModel.getOrderStatus().equals("5")){
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryOrange));
            mOrderStausString ="Pagamento non andato a buon fine";
        }else if(orderListModel.getOrderStatus().equals("6")){
            txtOrderStatus.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryOrange));
            mOrderStausString ="Cancellato";
        }

        if(!mOrderStausString.equals("")){
            txtOrderStatus.setVisibility(View.VISIBLE);
            txtOrderStatus.setText(mOrderStausString);
        }
        // Cancel is hidden first and shown only when the order's isCancel flag is "1".
        txtCancelOrderItems.setVisibility(View.GONE);
        if(orderListModel.getIsCancel().equals("1")){
            txtCancelOrderItems.setVisibility(View.VISIBLE);
        }
        // The adapter gets its own copy of the items rather than the order's list.
        ArrayList<OrderItemModel> orderItemList = new ArrayList<>();
        orderItemList.addAll(orderListModel.getItemDetail());
        OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(mContext, orderItemList);
        listviewOrderItemContainer.setAdapter(orderDetailAdapter);
    }

    /**
     * Asks the server to cancel this order for the stored user id and Config.MANAGER_ID. On a YES
     * result it opens a new orders list fragment, which loads again from the first page.
     */
    private void cancelOrderApi() {
        String orderId = mOrderItemlist.getOrderId();
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            Call<JsonArrayResponse<PostOrderModel>> mCallCancelOrderService = ApiClient.getClient().cancelOrderByUser(
                    Config.MANAGER_ID, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), orderId);
            mCallCancelOrderService.enqueue(new Callback<JsonArrayResponse<PostOrderModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<PostOrderModel>> call, Response<JsonArrayResponse<PostOrderModel>> response) {
                    CommonUtils.dismissLoader();
                    // The system-update check comes first: user details are cleared and the
                    // maintenance dialog is shown before the HTTP code is looked at.
                    if(response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE) ) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else if (response.code() == 200) {
                        Log.e("FragOrderDetail", "url       ===== " + call.request().url());
                        Log.e("FragOrderDetail", "response  ===== " + new Gson().toJson(response.body()));
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            ((ActHome) mContext).switchContent(new FragMyOrders(), "FragMyOrders", false);
                        } else {
                            String errorCode = response.body().getMessage();
                            MessageStatusCode.showErrorMessageByStatusCode(errorCode, mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<PostOrderModel>> call, Throwable t) {
                    // On a network failure the loader is closed and the generic error is shown.
                    // Nothing else changes, so the user can tap again.
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            // When offline, no request is made and no loader is shown.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener, which routes by view id.
        switch (view.getId()){
            case R.id.txtCancelOrderItems:
                cancelOrderApi();
                break;
            case R.id.txtRepeatOrder:
                repeatOrderApi();
                break;
        }
    }

    /**
     * Asks the server to rebuild a cart from this order for the stored user id, the device id and
     * Config.MANAGER_ID. The returned items become the activity's cart.
     */
    private void repeatOrderApi() {
        String orderId = mOrderItemlist.getOrderId();
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            Call<JsonArrayResponse<CartItemModel>> mCallRepeatOrderService = ApiClient.getClient().repeatOrderByUser(
                    Config.MANAGER_ID, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""),orderId, deviceId);
            mCallRepeatOrderService.enqueue(new Callback<JsonArrayResponse<CartItemModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<CartItemModel>> call, Response<JsonArrayResponse<CartItemModel>> response) {
                    CommonUtils.dismissLoader();
                    if(response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE) ) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else if (response.code() == 200) {
                        Log.e("FragOrderDetail", "url       ===== " + call.request().url());
                        Log.e("FragOrderDetail", "response  ===== " + new Gson().toJson(response.body()));
                        // On YES the returned items are copied into a new list and set as the
                        // cart. Only then are the badges updated and the order summary opened.
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            ArrayList<CartItemModel> mListRepeatData = new ArrayList<>();
                            mListRepeatData.addAll(response.body().getData());
                            ((ActHome)mContext).setCartItem(mListRepeatData);
                            ((ActHome) mContext).updateBadges();
                            ((ActHome) mContext).switchContent(new FragOrderSummary(), "FragOrderSummary", true);
                        } else {
                            String errorCode = response.body().getMessage();
                            MessageStatusCode.showErrorMessageByStatusCode(errorCode, mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<CartItemModel>> call, Throwable t) {
                    // Handles failure the same way as the cancel call: the loader is closed and
                    // the generic error is shown.
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}
