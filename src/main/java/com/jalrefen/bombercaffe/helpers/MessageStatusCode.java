package com.jalrefen.bombercaffe.helpers;

import android.content.Context;

import com.jalrefen.bombercaffe.R;

/**
 * Turns a message code of the web service into the user's message: the string resource named
 * after the code, or the default error.
 */
public class MessageStatusCode {

    public static void showErrorMessageByStatusCode(String code, Context context) {
        int resId = context.getResources().getIdentifier(code, "string", context.getPackageName());
        String message = context.getString(resId != 0 ? resId : R.string.default_error);
        CommonUtils.showSnackbarWithoutView(message, context, 0);
    }
}
