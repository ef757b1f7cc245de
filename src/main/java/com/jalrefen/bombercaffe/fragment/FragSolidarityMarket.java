/*
 * Shows a static information screen with two locations and two phone numbers, all taken from
 * string resources. initViews runs once per fragment instance: it wires the four rows to onClick
 * and renders the HTML subheading. Each click passes the matching resource string to openMap or
 * openPhoneDialer, which hand it to another app through an implicit intent.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;

public class FragSolidarityMarket extends Fragment implements View.OnClickListener {

    /**
     * Makes initViews run only once per instance, even though onActivityCreated can fire again
     * while the cached rootView is reused.
     */
    private boolean mAlreadyLoaded;
    private Context mContext;
    private View rootView;
    private TextView txtSubHeading;
    private LinearLayout linearLocation1, linearLocation2, linearPhone1, linearPhone2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates once and keeps the view, so the bound rows and their listeners survive when the
        // fragment is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_solidarity_market, container, false);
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
        // mContext is set only on the first load, so this check guards the cast to ActHome.
        if (mContext != null)
            ((ActHome)mContext).setUpToolBar(new FragApp(), getResources().getString(R.string.nav_menu_12));
    }

    private void initViews() {
        linearLocation1 = rootView.findViewById(R.id.linearLocation1);
        linearLocation2 = rootView.findViewById(R.id.linearLocation2);
        linearPhone1 = rootView.findViewById(R.id.linearPhone1);
        linearPhone2 = rootView.findViewById(R.id.linearPhone2);
        txtSubHeading = rootView.findViewById(R.id.txtSubHeading);

        linearLocation1.setOnClickListener(this);
        linearLocation2.setOnClickListener(this);
        linearPhone1.setOnClickListener(this);
        linearPhone2.setOnClickListener(this);

        // The subheading resource holds HTML markup, which getSpannedText turns into styled text.
        txtSubHeading.setText(getSpannedText(mContext.getResources().getString(R.string.solidarity_market_sub_heading)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLocation1:
               openMap(mContext.getResources().getString(R.string.solidarity_market_address_1));
                break;
            case R.id.linearLocation2:
                openMap(mContext.getResources().getString(R.string.solidarity_market_address_2));
                break;
            case R.id.linearPhone1:
                openPhoneDialer(mContext.getResources().getString(R.string.solidarity_market_phone_1));
                break;
            case R.id.linearPhone2:
                openPhoneDialer(mContext.getResources().getString(R.string.solidarity_market_phone_2));
                break ;
            default:
                break;
        }
    }

    private void openPhoneDialer(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        // startActivity throws ActivityNotFoundException if no installed app handles the intent.
        startActivity(intent);
    }

    private void openMap(String address){
        // The daddr parameter sets the address as a directions destination; the VIEW intent goes
        // to whichever app handles the URL.
        final String map = "http://maps.google.com/maps?daddr=" + address;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(map)));
    }

    private Spanned getSpannedText(String htmlTxt){
        // FROM_HTML_MODE_COMPACT needs API 24 (N); older devices use the deprecated one-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlTxt, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(htmlTxt);
        }
    }
}
