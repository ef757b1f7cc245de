/*
 * Shows the invite-a-friend screen inside ActHome: two HTML-formatted descriptions and a
 * share-code view that sends a plain-text invitation through an ACTION_SEND intent. initViews
 * reads the first manager entry for the discount and earn amounts, falling back to 5 for both. It
 * stores the discount in discountCodeValue, which onShareCodeClick later puts into the message
 * along with the code from CommonUtils.getReferCode.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.model.ManagerDetail;

import java.util.ArrayList;

public class FragInvite extends Fragment implements View.OnClickListener {

    private Context mContext;
    private View rootView;
    private boolean mAlreadyLoaded;
    private TextView txtDesc1, txtDesc2, txtShareCode;
    /**
     * Set in initViews and read only when sharing, so it stays null until the views are set up.
     */
    private String discountCodeValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once and reused, so on later calls initViews is skipped and the filled
        // texts are kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_invite, container, false);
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
            ((ActHome) mContext).setUpToolBar(FragInvite.this, getResources().getString(R.string.invite_a_friend));
        }

    }

    private void initViews() {
        txtShareCode = rootView.findViewById(R.id.invite_txt_share_code);
        txtDesc1 = rootView.findViewById(R.id.invite_txt_desc_1);
        txtDesc2 = rootView.findViewById(R.id.invite_txt_desc_2);

        txtShareCode.setOnClickListener(this);

        String desc_str;
        ArrayList<ManagerDetail> mManagerArrayList = ((ActHome) mContext).getManagerDetail();
        if (mManagerArrayList != null && mManagerArrayList.size() > 0) {
            ManagerDetail managerDetail = mManagerArrayList.get(0);
            discountCodeValue = managerDetail.getInviteDiscountAmount();
            // invite_desc takes two format arguments: first the discount amount, then the earn
            // amount.
            desc_str = mContext.getResources().getString(R.string.invite_desc, managerDetail.getInviteDiscountAmount(), managerDetail.getInviteEarnAmount());
        } else {
            // Without manager data both amounts fall back to 5, and the share text uses the same
            // 5.
            desc_str = mContext.getResources().getString(R.string.invite_desc, "5", "5");
            discountCodeValue = "5";
        }

        txtDesc1.setText(getSpannedText(desc_str));
        txtDesc2.setText(getSpannedText(mContext.getResources().getString(R.string.available_credit_limit_shown)));
    }

    private Spanned getSpannedText(String desc_str) {
        Spanned spanned;
        // FROM_HTML_MODE_COMPACT needs API 24; older devices use the single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(desc_str, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(desc_str);
        }
        return spanned;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_txt_share_code:
                onShareCodeClick();
                break;
        }
    }

    private void onShareCodeClick() {
        Intent intent = new Intent();
        // The app name is wrapped in double quotes inside the message.
        String app_name = "\"" + mContext.getResources().getString(R.string.app_name) + "\"";
        String stringSubject = "Ciao! Conosci la App di " + app_name + "?  Usa questo codice sconto " + CommonUtils.getReferCode(mContext) + " per effettuare il primo acquisto ed ottieni " + discountCodeValue + "\u00a0\u20ac  di sconto per il tuo primo ordine!\nScarica subito la App!\n";
        String shareAppLink = "http://shop.example/download\n";
        stringSubject = stringSubject + shareAppLink;

        // The text is sent as plain text through ACTION_SEND, so any app that accepts shared text
        // can receive it; no chooser is built.
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, stringSubject);
        intent.setType("text/plain");
        startActivity(intent);
    }
}
