/*
 * Lets a user request a password reset by email. A tap on the reset button runs checkValidation,
 * which stops at the first failed check and otherwise passes the trimmed email to
 * callResetPasswordApi. That method shows a loader and queues a Retrofit call with the configured
 * manager id. Its callback dismisses the loader, then shows a maintenance dialog, a success
 * snackbar or an error message. The fragment must sit inside ActLoginSignup, because it casts its
 * activity to that type.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActLoginSignup;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.model.UserModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragForgotPassword extends Fragment implements View.OnClickListener {

    /**
     * Set once from getActivity() and reused by every later callback, including the Retrofit ones.
     */
    private Context mContext;
    private View rootView;
    /**
     * Limits view lookup and listener setup to the first onActivityCreated; later calls, such as
     * when the fragment returns from the back stack, reuse the kept rootView.
     */
    private boolean mAlreadyLoaded;
    private TextView txtForgotPassword;
    private EditText edtEmailResetPassword;
    private Button btnResetPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated only once and returned again on later calls, so the typed email and
        // the wired listener survive a view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_forgot_password, container, false);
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

        // Runs on every onActivityCreated, not just the first, so the toolbar is set up each time
        // this screen is shown.
        if (mContext != null) {
            ((ActLoginSignup) mContext).setUpToolBar(new FragForgotPassword());
        }
    }

    /**
     * Method called for initialisations of all views
     */
    private void initViews() {

        txtForgotPassword = rootView.findViewById(R.id.txtForgotPassword);
        edtEmailResetPassword = rootView.findViewById(R.id.edtEmailResetPassword);
        btnResetPassword = rootView.findViewById(R.id.btnResetPassword);

        btnResetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnResetPassword:
                checkValidation();
                break;
        }
    }

    /**
     * Method for validating edittext fields.
     * -> To check for valid email or not
     * -> To check for internet connection
     * After all successful validation make a call for reset password api
     */
    private void checkValidation() {

        // Checks run in order: empty, then format, then connectivity, and only the first failing
        // one is shown. The email is trimmed for the checks and sent trimmed.
        String strEmail = edtEmailResetPassword.getText().toString();

        if (strEmail.trim().isEmpty()) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.require_email_error), mContext, 0);
        } else if (!CommonUtils.isEmailValid(strEmail.trim())) {
            CommonUtils.showSnackbarWithoutView(getString(R.string.valid_email_error), mContext, 0);
        } else if (CommonUtils.isConnectingToInternet(mContext)) {
            callResetPasswordApi(strEmail.trim());

            // The field is cleared as soon as the request is queued, whatever the server later
            // answers, so a failed request needs the email typed again.
            edtEmailResetPassword.setText("");
        } else {
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }

    /**
     * Method for calling forgot password api of user
     */
    private void callResetPasswordApi(final String email) {
        // The loader is shown before the call, and both callbacks dismiss it first, so it does not
        // stay up after a reply or a failure.
        CommonUtils.showLoader(mContext);

        String  strManagerId = Config.MANAGER_ID;

        Call<JsonArrayResponse<UserModel>> call = ApiClient.getClient().forgotPasswordApi(strManagerId, email);
        call.enqueue(new Callback<JsonArrayResponse<UserModel>>() {
            @Override
            public void onResponse(Call<JsonArrayResponse<UserModel>> call, Response<JsonArrayResponse<UserModel>> response) {
                CommonUtils.dismissLoader();
                // Error responses carry no parsed body
                if (response.body() == null) {
                    CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                    return;
                }
                Log.e("response ===== ", response.body().getRESULT());

                // The maintenance flag is checked before the HTTP code or RESULT, so a matching
                // SYSTEM_UPDATE value clears the stored user and shows the maintenance dialog
                // instead of any reset message.
                if (response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)){
                    CommonUtils.clearUserDetail(mContext);
                    ((ActLoginSignup) mContext).showMaintanenceDialog();
                } else if (response.code() == 200) {
                    // RESULT is compared case-insensitively, so "yes" also counts; the success
                    // snackbar passes type 1, while every error path in this file passes 0.
                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {

                        String resp_str = new Gson().toJson(response.body().getData());
                        Log.e("response ===== ", resp_str);

                        CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.success_reset_password_message), mContext, 1);
                    } else {
                        // Any other RESULT hands the server's message to MessageStatusCode, which
                        // picks what to show.
                        MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArrayResponse<UserModel>> call, Throwable t) {
                // Reached on a network error or an unreadable response; the user sees the same
                // default error as for an empty body.
                CommonUtils.dismissLoader();
                CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
            }
        });

    }
}
