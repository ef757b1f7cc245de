/*
 * Loads the stored terms address into a WebView once per fragment instance and sets the toolbar
 * title each time the screen is shown. The kept root view holds on to the loaded page across
 * back-stack returns, so it is not fetched again.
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
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;

/**
 * The scratch card's terms: the page FragScratchWin stored for the card, in a WebView.
 */
public class FragTermCondition extends Fragment {

    private Context mContext;
    private View rootView;
    private boolean mAlreadyLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_term_condition, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page is loaded on the first pass only; later passes reuse the kept WebView.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(FragTermCondition.this, getResources().getString(R.string.term_condition));
        }
    }

    private void initViews() {
        WebView webViewTermCondition = rootView.findViewById(R.id.webViewTermCondition);
        // A plain WebViewClient keeps pages opened from links inside this WebView instead of
        // handing them to an outside browser.
        webViewTermCondition.setWebViewClient(new WebViewClient());
        // Reads the address with an empty default when nothing has been stored.
        webViewTermCondition.loadUrl(PreferenceConnector.readString(mContext, "KEY_TERM_CONDITION_PATH", ""));
    }
}
