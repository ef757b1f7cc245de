/*
 * Static helpers used across the screens, some holding process-wide state: the loader dialog, the
 * date-time list and the scratch card list live in static fields that screens set and read. Stored
 * user values go through PreferenceConnector under fixed key names, and clearUserDetail removes
 * the keys a login writes. The time checks turn "HH:mm" strings into minutes since midnight before
 * comparing them. The image helpers wrap Glide with the same color placeholder for both loading
 * and errors, and differ in how they scale or clip the image.
 */
package com.jalrefen.bombercaffe.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.app.MyAndroidApp;
import com.jalrefen.bombercaffe.model.DateTimeModel;
import com.jalrefen.bombercaffe.model.MenuModel;
import com.jalrefen.bombercaffe.model.ScratchModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: connectivity, loader, messages, stored user values,
 * time checks, image loading and text styling.
 */
public class CommonUtils {

    public static float LetterSpacing = 0.05f;

    /**
     * The keys a login writes; clearing them logs the user out.
     */
    private static final String[] USER_KEYS = {"KEY_USER_ID", "KEY_USER_FIRST_NAME", "KEY_USER_LAST_NAME", "KEY_USER_PHONE",
            "KEY_USER_ADDRESS", "KEY_USER_LOYALTY_REWARD_PRICE", "KEY_USER_WALLET_BALANCE", "KEY_USER_REFER_CODE"};

    /**
     * One loader at a time: showLoader replaces it and dismissLoader clears it.
     */
    private static Dialog mLoader;
    /**
     * The setters store the caller's list object itself, so every screen reading it sees the same
     * list.
     */
    private static ArrayList<DateTimeModel> mDateTimeModelArrayList = new ArrayList<>();
    private static ArrayList<ScratchModel> mScratchList = new ArrayList<>();

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null from getActiveNetworkInfo means no active network and counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showLoader(Context context) {
        // Closes any loader still showing first, so two quick calls do not leave an unreachable
        // dialog on screen.
        dismissLoader();
        mLoader = new Dialog(context, R.style.CustomDialogTheme);
        mLoader.setContentView(new ProgressBar(context));
        // The user cannot close it with back; it stays until dismissLoader is called.
        mLoader.setCancelable(false);
        mLoader.show();
    }

    public static void dismissLoader() {
        if (mLoader != null && mLoader.isShowing()) {
            mLoader.dismiss();
        }
        // Cleared even when not showing, so a later dismiss does nothing.
        mLoader = null;
    }

    public static void clearUserDetail(Context context) {
        // Only the login keys are removed; other stored values, such as the menu list, stay.
        for (String key : USER_KEYS) {
            PreferenceConnector.remove(context, key);
        }
    }

    /**
     * Shows a message at the bottom of the current screen: kind 0 is an error, 1 a success and 2 a
     * warning.
     */
    public static void showSnackbarWithoutView(String message, Context context, int kind) {
        // The context must be an Activity; the message is attached to its content view.
        View view = ((Activity) context).findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // Any kind other than 1 or 2 falls back to red; for example, 0 or 5 both show as errors.
        int color = kind == 1 ? R.color.colorGreen : kind == 2 ? R.color.colorPrimaryOrange : R.color.colorRed;
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, color));
        snackbar.show();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for a missing package name.
            return "";
        }
    }

    public static String getCurrentDate(String pattern) {
        // Locale.ENGLISH keeps digits and names in English whatever the device language; for
        // example, pattern "HH:mm" at five past nine gives "09:05".
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    public static ArrayList<DateTimeModel> getDateTimeDetailModelArrayList() {
        return mDateTimeModelArrayList;
    }

    public static void setDateTimeDetailModelArrayList(ArrayList<DateTimeModel> dateTimeModelArrayList) {
        mDateTimeModelArrayList = dateTimeModelArrayList;
    }

    /**
     * Minutes since midnight of a time written "HH:mm" or "HH:mm:ss".
     */
    private static int toMinutes(String time) {
        // Hours come from characters 0-1 and minutes from 3-4, and seconds are ignored; for
        // example, "13:45:00" gives 13*60+45 = 825. A shorter or differently laid-out string
        // throws.
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
    }

    /**
     * True when the opening time is not later than the delivery time.
     */
    public static boolean checkBeforeTime(String openTime, String deliveryTime) {
        // Equal times count as before; for example, "09:00" against "09:00" is 540 <= 540, which
        // is true.
        return toMinutes(openTime) <= toMinutes(deliveryTime);
    }

    /**
     * True when the closing time is not earlier than the delivery time.
     */
    public static boolean checkAfterTime(String closeTime, String deliveryTime) {
        // For example, a close time of "22:00" (1320) against a delivery time of "22:30" (1350)
        // gives false.
        return toMinutes(closeTime) >= toMinutes(deliveryTime);
    }

    /**
     * 1 when the first time is later than the second, 0 when equal, -1 when earlier.
     */
    public static int compareTwoTime(String firstTime, String secondTime) {
        // For example, "10:15" against "09:59" compares 615 with 599 and gives 1.
        return Integer.compare(toMinutes(firstTime), toMinutes(secondTime));
    }

    public static String getWalletBalance(Context context) {
        // Defaults to "0" when no balance is stored.
        return PreferenceConnector.readString(context, "KEY_USER_WALLET_BALANCE", "0");
    }

    public static String getReferCode(Context context) {
        return PreferenceConnector.readString(context, "KEY_USER_REFER_CODE", "");
    }

    public static void setUserPhone(Context context, String phone) {
        PreferenceConnector.writeString(context, "KEY_USER_PHONE", phone);
    }

    public static void hideKeyboard(Context context) {
        // Nothing happens when no view has focus.
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isGpsConnected(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isAllNumbers(String text) {
        // Needs one or more ASCII digits, so an empty string gives false.
        return text.matches("[0-9]+");
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String gettingString(int resId) {
        // Uses the application instance, so it can be called from code without a context.
        return MyAndroidApp.getInstance().getString(resId);
    }

    /**
     * "1" when the manager's menu list shows the scratch card (menu "1") in the app.
     */
    public static String getIsScrachCard() {
        // With no stored menu the default empty array skips the loop, and "0" is returned.
        String menuJson = PreferenceConnector.readString(MyAndroidApp.getInstance(), "KEY_MENU_LIST_JSON", "[]");
        for (MenuModel menu : new Gson().fromJson(menuJson, MenuModel[].class)) {
            if (menu.getMenuId().equals(Config.MENU_ID_SCRATCH_CARD)) {
                // The first menu with the scratch card id decides the result.
                return menu.getIsShowApp();
            }
        }
        return "0";
    }

    public static void setmScratchList(ArrayList<ScratchModel> scratchList) {
        mScratchList = scratchList;
    }

    public static ArrayList<ScratchModel> getmScratchList() {
        return mScratchList;
    }

    private static ColorDrawable placeholder(Context context) {
        return new ColorDrawable(ContextCompat.getColor(context, R.color.colorPlaceholder));
    }

    public static void loadImageWithGlide(ImageView imageView, String url, Context context) {
        // Glide ties the request to the context's lifecycle, and the same color fills the view
        // while loading and on error.
        Glide.with(context).load(url).placeholder(placeholder(context)).error(placeholder(context)).into(imageView);
    }

    public static void loadImageWithGlideCategoryImage(ImageView imageView, String url, Context context) {
        Glide.with(context).load(url).centerCrop().placeholder(placeholder(context)).error(placeholder(context)).into(imageView);
    }

    public static void loadImageWithGlideScratch(ImageView imageView, String url, Context context) {
        Glide.with(context).load(url).fitCenter().placeholder(placeholder(context)).error(placeholder(context)).into(imageView);
    }

    public static void loadRoundCornerImageWithGlide(ImageView imageView, String url, Context context) {
        // Rounds the corners with a 16-pixel radius.
        Glide.with(context).load(url).transform(new RoundedCorners(16)).placeholder(placeholder(context)).error(placeholder(context)).into(imageView);
    }

    public static void loadRoundCornerImageWithGlideInNotification(ImageView imageView, String url, Context context) {
        // Clips the image to a circle.
        Glide.with(context).load(url).circleCrop().placeholder(placeholder(context)).error(placeholder(context)).into(imageView);
    }

    /**
     * Opens the dialer with the number filled in; no call is placed.
     */
    public static void openPhoneDialer(Context context, String phoneNumber) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    /**
     * Shows the text with the store's name in bold; a tap opens directions to the store.
     */
    public static void setStoreSpannableText(final Context context, TextView textView, String text, String name, final float latitude, final float longitude) {
        SpannableString spannable = new SpannableString(text);
        // Bold covers the first name.length() characters, so text must begin with name; for
        // example, name "Roma" bolds characters 0-3.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a maps directions address from the two floats; the system chooses the app
                // that opens it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude)));
            }
        });
    }

    /**
     * Shows the day in bold followed by its hours.
     */
    public static void setTimeTableText(Context context, TextView textView, String day, String time) {
        // The day and time are joined with no separator, so any space must be part of one of them;
        // for example, "Mon" and " 9-17" give "Mon 9-17" with "Mon" in bold.
        SpannableString spannable = new SpannableString(day + time);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, day.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * The Italian name of a product unit from the stored product_units, or the unit itself.
     */
    public static String getMeasureUnitInItalian(Context context, String unit) {
        // The stored product units are a JSON object mapping each unit to its name; with nothing
        // stored, the empty default returns every unit unchanged.
        JsonObject units = new Gson().fromJson(PreferenceConnector.readString(context, "KEY_PRODUCT_UNITS", "{}"), JsonObject.class);
        return units.has(unit) ? units.get(unit).getAsString() : unit;
    }
}
