/*
 * Loads a payment page in a WebView with JavaScript enabled and checks each navigation for a
 * success or failure address. The start address is built from the order id argument, plus the
 * amount for Satispay. The start address and the PayPal result addresses are rewritten from
 * Config.API_BASE_URL to ApiClient.getBaseUrl(). On success the stored cart is cleared and the
 * badges refreshed. On either result a snackbar is shown and FragHome replaces this page, while
 * any other address is left to the WebView.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;

/**
 * The online payment of an order, card (PayPal) or Satispay, in a WebView. Reaching the success
 * address empties the cart and thanks the user; the failure address says the payment failed.
 */
public class FragPaypal extends Fragment {

    private Context mContext;
    private View rootView;
    private boolean mAlreadyLoaded;
    private WebView webViewPayment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_paypal, container, false);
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
            ((ActHome) mContext).setUpToolBar(FragPaypal.this, getResources().getString(R.string.online_payment));
        }
    }

    private void initViews() {
        webViewPayment = rootView.findViewById(R.id.webViewPayment);
        webViewPayment.getSettings().setJavaScriptEnabled(true);
        webViewPayment.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the address; false lets it load.
                return checkPaymentResult(url);
            }
        });

        String orderId = getArguments().getString("ORDER_ID_PAYPAL");
        String url = Config.PAYPAL_URL + "?order_id=" + orderId;
        // PAYMENT_FORM chooses the service. PAYMENT_SATISPAY builds the Satispay address with the
        // amount; any other value, or none, keeps the PayPal address, for example PAYPAL_URL +
        // "?order_id=42".
        if ("PAYMENT_SATISPAY".equals(getArguments().getString("PAYMENT_FORM"))) {
            url = Config.SATISPAY_URL + "?order_id=" + orderId + "&amount=" + getArguments().getString("PAYMENT_AMOUNT");
        }
        webViewPayment.loadUrl(onServer(url));
    }

    /**
     * The payment pages live on the web service, so the server address setting applies to them.
     */
    private String onServer(String url) {
        // String.replace swaps every occurrence of the configured base address. A url without it
        // is returned unchanged.
        return url.replace(Config.API_BASE_URL, ApiClient.getBaseUrl());
    }

    private boolean checkPaymentResult(String url) {
        // PayPal addresses are matched as prefixes after rewriting. Satispay ones are matched
        // anywhere in the url, without rewriting.
        if (url.startsWith(onServer(Config.PAYPAL_SUCCESS_URL)) || url.contains(Config.SATISPAY_SUCCESS_URL)) {
            // Clearing the stored cart before updateBadges lets the badges reflect the empty cart.
            PreferenceConnector.writeString(mContext, "KEY_CART_JSON_ARRAY", "");
            ((ActHome) mContext).updateBadges();
            CommonUtils.showSnackbarWithoutView(getString(R.string.payment_success), mContext, 1);
        } else if (url.startsWith(onServer(Config.PAYPAL_FALIED_URL)) || url.contains(Config.SATISPAY_FALIED_URL)) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.payment_failed), mContext, 0);
        } else {
            // Any other address loads normally in the WebView.
            return false;
        }
        ((ActHome) mContext).switchContent(new FragHome(), "FragHome", false);
        return true;
    }
}
