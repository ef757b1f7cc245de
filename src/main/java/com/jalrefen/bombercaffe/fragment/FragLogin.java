/*
 * Validates an e-mail and password typed into the login layout and, once both pass and the device
 * is online, sends them with the manager id and the stored device id to the login endpoint. The
 * Retrofit callback checks in a fixed order: an empty body first, then the maintenance flag, then
 * HTTP 200. On a YES result it writes the first user record into preferences and finishes the
 * hosting activity. The view and its fields are built only once, guarded by rootView and
 * mAlreadyLoaded, so a return from the back stack reuses them. The host is cast to ActLoginSignup
 * for the toolbar, navigation and maintenance dialog.
 */
package com.jalrefen.bombercaffe.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActLoginSignup;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.model.UserModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login form hosted by ActLoginSignup: e-mail and password. A successful login stores the
 * user's details and closes the login page.
 */
public class FragLogin extends Fragment implements View.OnClickListener {

    /**
     * Set from getActivity() only on the first onActivityCreated. The validation, the API call and
     * both callbacks all use it.
     */
    private Context mContext;
    private View rootView;
    /**
     * Limits initViews to one run per fragment instance, because the view itself is reused across
     * onCreateView calls.
     */
    private boolean mAlreadyLoaded;
    private EditText edtEmailLogin, edtPasswordLogin;
    private Button btnLogin;
    private TextView txtForgotPasswordLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the fragment comes back from the back
        // stack, so typed text and click listeners survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_login, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first pass looks up the views and sets the listeners. Later passes reuse what
        // that pass found.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }
        // The toolbar is set on every pass, not just the first, so it is set up again each time
        // this page is shown.
        if (mContext != null) {
            ((ActLoginSignup) mContext).setUpToolBar(this);
        }
    }

    private void initViews() {
        edtEmailLogin = rootView.findViewById(R.id.edtEmailLogin);
        edtPasswordLogin = rootView.findViewById(R.id.edtPasswordLogin);
        btnLogin = rootView.findViewById(R.id.btnLogin);
        txtForgotPasswordLink = rootView.findViewById(R.id.txtForgotPasswordLink);

        btnLogin.setOnClickListener(this);
        txtForgotPasswordLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                checkValidation();
                break;
            // Opens the forgot-password page through the host activity, which must be
            // ActLoginSignup or the cast throws ClassCastException.
            case R.id.txtForgotPasswordLink:
                ((ActLoginSignup) mContext).switchContent(new FragForgotPassword(), "FragForgotPassword");
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, each with its own snackbar: empty
     * e-mail, malformed e-mail, empty password, then no network. The API is called only when all
     * four pass.
     */
    private void checkValidation() {
        String strEmail = edtEmailLogin.getText().toString().trim();
        // Unlike the e-mail, the password is not trimmed, so spaces count as characters and a
        // password of only spaces passes the empty check.
        String strPassword = edtPasswordLogin.getText().toString();

        if (strEmail.isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_email_error), mContext, 0);
        } else if (!CommonUtils.isEmailValid(strEmail)) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.valid_email_error), mContext, 0);
        } else if (strPassword.isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_password_error), mContext, 0);
        } else if (CommonUtils.isConnectingToInternet(mContext)) {
            callLoginApi(strEmail, strPassword);
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    private void callLoginApi(String email, String password) {
        CommonUtils.showLoader(mContext);
        // The stored device id is sent with the credentials. If none was saved, an empty string is
        // sent instead.
        ApiClient.getClient().loginApi(Config.MANAGER_ID, email, password, PreferenceConnector.readString(mContext, "KEY_DEVICE_ID", ""))
                .enqueue(new Callback<JsonArrayResponse<UserModel>>() {
                    @Override
                    public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                        // The loader is dismissed before any branch, so no outcome below leaves it
                        // showing.
                        CommonUtils.dismissLoader();
                        // A null body shows the generic error. Retrofit gives a null body, for
                        // example, for a non-2xx status.
                        if (response.body() == null) {
                            CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                        } else if (response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                            // Maintenance mode wipes any stored user and shows the activity's
                            // dialog. It is checked before the HTTP code.
                            CommonUtils.clearUserDetail(mContext);
                            ((ActLoginSignup) mContext).showMaintanenceDialog();
                        } else if (response.code() == 200) {
                            if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                // Only the first element of the returned data list is stored.
                                saveUserDetail(response.body().getData().get(0));
                                ((Activity) mContext).finish();
                            } else {
                                // Any result other than YES passes the server's message to
                                // MessageStatusCode, which decides what to show.
                                MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                        // Network and parsing failures arrive here. The loader is closed and the
                        // generic error shown.
                        CommonUtils.dismissLoader();
                        CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                    }
                });
    }

    /**
     * Writes the keys CommonUtils.clearUserDetail clears.
     */
    private void saveUserDetail(UserModel user) {
        // Each value is written as the server returned it, with no check or conversion.
        PreferenceConnector.writeString(mContext, "KEY_USER_ID", user.getUserId());
        PreferenceConnector.writeString(mContext, "KEY_USER_FIRST_NAME", user.getFirstName());
        PreferenceConnector.writeString(mContext, "KEY_USER_LAST_NAME", user.getLastName());
        PreferenceConnector.writeString(mContext, "KEY_USER_PHONE", user.getPhone());
        PreferenceConnector.writeString(mContext, "KEY_USER_ADDRESS", user.getAddress());
        PreferenceConnector.writeString(mContext, "KEY_USER_LOYALTY_REWARD_PRICE", user.getLoyaltyRewardPrice());
        PreferenceConnector.writeString(mContext, "KEY_USER_WALLET_BALANCE", user.getWalletBalance());
        PreferenceConnector.writeString(mContext, "KEY_USER_REFER_CODE", user.getReferCode());
    }
}
