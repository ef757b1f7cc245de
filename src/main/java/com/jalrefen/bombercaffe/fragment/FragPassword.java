/*
 * Sends a shop password, with the stored user id and the REWARD_ID and REWARD_TYPE arguments, to
 * the redeem endpoint. The button runs checkValidation, which rejects a blank password and an
 * offline device before callRedeemRewardApi sends the request. On a YES result, the keyboard is
 * hidden, a success snackbar is shown and this page is popped from the back stack. Other results
 * go to MessageStatusCode. The title above the field is read from preferences.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.model.ScratchPrizeModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Collecting a prize (REWARD_ID, REWARD_TYPE) in the shop: the staff type the shop's password,
 * the server redeems the prize and the user is back on the prizes.
 */
public class FragPassword extends Fragment {

    private Context mContext;
    private View rootView;
    private boolean mAlreadyLoaded;
    /**
     * Holds the password typed by the shop.
     */
    private EditText edtShopPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_password, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The button listener and title are set only on the first pass.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(FragPassword.this, getResources().getString(R.string.collect_the_prize));
        }
    }

    private void initViews() {
        TextView txtPasswordTitle = rootView.findViewById(R.id.txtPasswordTitle);
        edtShopPassword = rootView.findViewById(R.id.edtShopPassword);
        // The title text is read from preferences, with an empty default.
        txtPasswordTitle.setText(PreferenceConnector.readString(mContext, "KEY_PASSWORD_STRING_TITLE", ""));
        rootView.findViewById(R.id.btnSubmitPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });
    }

    private void checkValidation() {
        // The blank check uses the trimmed text, but the untrimmed password is what gets sent, so
        // surrounding spaces reach the server.
        String strPassword = edtShopPassword.getText().toString();
        if (strPassword.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_password_error), mContext, 0);
        } else if (CommonUtils.isConnectingToInternet(mContext)) {
            callRedeemRewardApi(strPassword);
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    private void callRedeemRewardApi(String password) {
        CommonUtils.showLoader(mContext);
        // The arguments must carry REWARD_ID and REWARD_TYPE. With no arguments set,
        // getArguments() returns null and this call throws NullPointerException.
        ApiClient.getClient().redeemReward(Config.MANAGER_ID, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""),
                getArguments().getString("REWARD_ID"), getArguments().getString("REWARD_TYPE"), password)
                .enqueue(new Callback<JsonArrayResponse<ScratchPrizeModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<ScratchPrizeModel>> call, Response<JsonArrayResponse<ScratchPrizeModel>> response) {
                CommonUtils.dismissLoader();
                // The maintenance flag is checked first, and only when a body exists.
                if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                    CommonUtils.clearUserDetail(mContext);
                    ((ActHome) mContext).showMaintanenceDialog();
                } else if (response.code() == 200) {
                    Log.e("FragPassword", "response  ===== " + new Gson().toJson(response.body()));
                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                        // The keyboard opened for the password field is hidden before the page is
                        // left.
                        CommonUtils.hideKeyboard(mContext);
                        // Passes 1 where the error messages in this file pass 0.
                        CommonUtils.showSnackbarWithoutView(getString(R.string.prize_collected), mContext, 1);
                        // Back on FragScratchPrize, which loads the prizes again.
                        getParentFragmentManager().popBackStack();
                    } else {
                        // A refused password or prize returns the server's message, and this page
                        // stays open for another try.
                        MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<ScratchPrizeModel>> call, Throwable t) {
                // On failure the loader is closed and the generic error shown; the page stays
                // open.
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
            }
        });
    }
}
