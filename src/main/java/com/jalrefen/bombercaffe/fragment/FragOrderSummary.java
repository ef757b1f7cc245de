/*
 * Renders the cart items held by ActHome as inflated rows, each showing quantity times name and
 * its line total, and sums them into cartTotal. Confirming sends a logged-out user to the login
 * page. Otherwise it fetches the delivery days and times, and on a YES result stores them in
 * CommonUtils. It then opens FragConfirmOrder with the total and the manager's delivery price as
 * string arguments. The rows and total are built once per fragment instance, so cartTotal is not
 * summed twice when the page is shown again.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.model.CartItemModel;
import com.jalrefen.bombercaffe.model.DateTimeModel;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The cart: one line a product and the total. Confirming loads the delivery days and times and
 * opens the checkout.
 */
public class FragOrderSummary extends Fragment implements View.OnClickListener {

    private Context mContext;
    private View rootView;
    private boolean mAlreadyLoaded;
    private LinearLayout linearCartItems;
    private TextView txtCartTotal, txtEmptyCart;
    private Button btnConfirmOrder;
    /**
     * The sum of all line totals, added to in initViews and read by openConfirmOrder. It is never
     * reset, so a second run of initViews would double it; mAlreadyLoaded prevents that.
     */
    private float cartTotal = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_order_summary, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Building rows again would append duplicate rows and add to cartTotal a second time.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(FragOrderSummary.this, getResources().getString(R.string.order_summary));
        }
    }

    private void initViews() {
        linearCartItems = rootView.findViewById(R.id.linearCartItems);
        txtCartTotal = rootView.findViewById(R.id.txtCartTotal);
        txtEmptyCart = rootView.findViewById(R.id.txtEmptyCart);
        btnConfirmOrder = rootView.findViewById(R.id.btnConfirmOrder);
        btnConfirmOrder.setOnClickListener(this);

        // The cart is read from the activity, so this page must be hosted by ActHome.
        ArrayList<CartItemModel> cartItems = ((ActHome) mContext).getCartItem();
        for (CartItemModel item : cartItems) {
            // Quantity is parsed as an int and price as a float. For example, "2" and "3.50" give
            // 7.0. A non-numeric value throws NumberFormatException.
            float lineTotal = Integer.parseInt(item.getQuantity()) * Float.parseFloat(item.getPrice());
            cartTotal = cartTotal + lineTotal;
            // Each row is inflated without attaching, so its text can be set before addView puts
            // it in the list.
            View row = LayoutInflater.from(mContext).inflate(R.layout.list_cart_item, linearCartItems, false);
            ((TextView) row.findViewById(R.id.cartItem_txtName)).setText(item.getQuantity() + " x " + item.getName());
            ((TextView) row.findViewById(R.id.cartItem_txtPrice)).setText(String.format(Locale.ENGLISH, "%.2f %s",
                    lineTotal, getString(R.string.euro)));
            linearCartItems.addView(row);
        }
        // Locale.ENGLISH forces a dot as the decimal separator. A total of 7.5 shows as "7.50",
        // never "7,50".
        txtCartTotal.setText(String.format(Locale.ENGLISH, "%s %.2f %s", getString(R.string.total), cartTotal, getString(R.string.euro)));
        // An empty cart shows the empty label and hides the confirm button, so the checkout cannot
        // start. The total still reads 0.00.
        if (cartItems.isEmpty()) {
            txtEmptyCart.setVisibility(View.VISIBLE);
            btnConfirmOrder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirmOrder) {
            // An empty stored user id means nobody is logged in.
            if (PreferenceConnector.readString(mContext, "KEY_USER_ID", "").equals("")) {
                ((ActHome) mContext).openLoginPage();
            } else {
                callGetDateTimeListApi();
            }
        }
    }

    /**
     * The days and time slots go to CommonUtils, where the checkout reads them.
     */
    private void callGetDateTimeListApi() {
        // When offline, no request is made and the network error is shown.
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            ApiClient.getClient().getDateTimeListApi(Config.MANAGER_ID).enqueue(new Callback<JsonArrayResponse<DateTimeModel>>() {
                @Override
                public void onResponse(Call<JsonArrayResponse<DateTimeModel>> call, Response<JsonArrayResponse<DateTimeModel>> response) {
                    CommonUtils.dismissLoader();
                    // The maintenance flag is checked first, and only when a body exists.
                    if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                        CommonUtils.clearUserDetail(mContext);
                        ((ActHome) mContext).showMaintanenceDialog();
                    } else if (response.code() == 200) {
                        if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                            // The list is stored before openConfirmOrder runs, so it is in place
                            // when the checkout loads.
                            CommonUtils.setDateTimeDetailModelArrayList(response.body().getData());
                            openConfirmOrder();
                        } else {
                            MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonArrayResponse<DateTimeModel>> call, Throwable t) {
                    CommonUtils.dismissLoader();
                    CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                }
            });
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    private void openConfirmOrder() {
        Bundle bundle = new Bundle();
        // "%.02f" gives two decimals with a dot, so 7.5 becomes "7.50". The total is passed as
        // text.
        bundle.putString("CART_TOTAL", String.format(Locale.ENGLISH, "%.02f", cartTotal));
        // The delivery price comes from the first manager record held by the activity.
        bundle.putString("DELIVERY_PRICE", ((ActHome) mContext).getManagerDetail().get(0).getDeliveryPrice());
        FragConfirmOrder fragConfirmOrder = new FragConfirmOrder();
        fragConfirmOrder.setArguments(bundle);
        ((ActHome) mContext).switchContent(fragConfirmOrder, "FragConfirmOrder", true);
    }
}
