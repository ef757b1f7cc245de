/*
 * Checks in the background whether the store lists a newer version than the installed one and, on
 * the UI thread, asks the user to update. doInBackground scrapes the version text from the store
 * page into latestVersion. onPostExecute compares it with currentVersion and serverAppVersion. It
 * then picks either a blocking dialog that clears preferences and exits the app, or an optional
 * dialog shown at most once a day. A dialog appears only when the Context is an ActHome or
 * ActLoginSignup that is not finishing.
 */
package com.jalrefen.bombercaffe.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.activity.ActLoginSignup;

import java.io.IOException;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class ForceUpdateAsync extends AsyncTask<String, String, JSONObject> {

    private String latestVersion;
    private String currentVersion;
    private String serverAppVersion;
    private Context context;
    private String TAG=ForceUpdateAsync.class.getSimpleName();


    /**
     * version is stored as serverAppVersion and is only used in the exact match that chooses the
     * forced dialog over the optional one.
     */
    public ForceUpdateAsync(String currentVersion, String version, Context context) {
        this.currentVersion = currentVersion;
        this.serverAppVersion=version;
        this.context = context;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        // This fallback is used when the page cannot be read or the element is missing. Because
        // isNewer needs a strictly greater version, "1.0" shows no dialog for any installed
        // version of 1.0 or above.
        latestVersion = "1.0";
        try {
            // The page address can be overridden through the store.url system property. The
            // version is read from a fixed CSS path, so if the page layout changes, the selector
            // finds nothing and the fallback stays.
            Element versionElement = Jsoup.connect(System.getProperty("store.url", "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en"))
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get()
                    .select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                    .first();
            if (versionElement != null) {
                latestVersion = versionElement.ownText();
            }
        } catch (IOException e) {
            e.printStackTrace();


        }
        // The returned object is empty and only passed to onPostExecute. The result that matters
        // is latestVersion, which AsyncTask makes visible to the UI thread.
        return new JSONObject();
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {

        Log.e(TAG, "latestVersion    :: " + latestVersion);
        Log.e(TAG, "currentVersion   :: " + currentVersion);
        Log.e(TAG, "serverAppVersion :: " + serverAppVersion);
        if (latestVersion != null) {
            // Versions are compared part by part, so "1.10" is newer than "1.9" and "1.0.1" than
            // "1.0"; a version that is not numbers and dots is never newer. The server match is an
            // exact string match, so "1.5" and "1.50" differ.
            if (isNewer(latestVersion, currentVersion)&&latestVersion.equals(serverAppVersion)) {
                if (context instanceof ActHome && !((Activity) context).isFinishing()) {
                    showForceUpdateDialog();
                } else if (context instanceof ActLoginSignup && !((Activity) context).isFinishing()) {
                    showForceUpdateDialog();
                }
            } else if (isNewer(latestVersion, currentVersion)) {
                String lastDate = PreferenceConnector.readString(context, "KEY_LAST_DATE", "");
                String curDate = CommonUtils.getCurrentDate("dd-MM-yyyy");
                Log.e(TAG, "lastDate === " + lastDate);
                Log.e(TAG, "curDate  === " + curDate);
                // The optional update dialog is shown at most once a day
                if (!lastDate.equals(curDate)) {
                    if (context instanceof ActHome && !((Activity) context).isFinishing()) {
                        showUpdateDialog();
                    } else if (context instanceof ActLoginSignup && !((Activity) context).isFinishing()) {
                        showUpdateDialog();
                    }
                    // The date is stored even when the context is neither activity or is
                    // finishing, so that day's chance to show the dialog is used up without
                    // showing it.
                    PreferenceConnector.writeString(context, "KEY_LAST_DATE", curDate);
                }
            }
        }

        super.onPostExecute(jsonObject);
    }

    /**
     * Walks both versions to the length of the longer one, counting a missing part as 0, and
     * returns at the first part that differs. For "1.2" against "1.2.0" every part ties and the
     * result is false. A part too long for a long makes parseLong throw.
     */
    private static boolean isNewer(String version, String than) {
        if (!version.matches("\\d+(\\.\\d+)*") || !than.matches("\\d+(\\.\\d+)*")) {
            return false;
        }
        String[] parts = version.split("\\."), thanParts = than.split("\\.");
        for (int i = 0; i < Math.max(parts.length, thanParts.length); i++) {
            long part = i < parts.length ? Long.parseLong(parts[i]) : 0;
            long thanPart = i < thanParts.length ? Long.parseLong(thanParts[i]) : 0;
            if (part != thanPart) {
                return part > thanPart;
            }
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled, and both buttons clear preferences and end the process with
     * System.exit(0), so neither choice returns to the app. The update button opens the store page
     * first.
     */
    public void showForceUpdateDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.dialog_update_title));
        builder.setMessage(context.getString(R.string.dialog_update_message_1) + " " + latestVersion);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dialog_update_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                clearData();
                dialog.dismiss();
                System.exit(0);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearData();
                dialog.dismiss();
                System.exit(0);
            }
        });
        builder.show();

    }

    /**
     * Same message as the forced dialog, but both buttons only dismiss it and the app keeps
     * running.
     */
    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.dialog_update_title));
        builder.setMessage(context.getString(R.string.dialog_update_message_1) + " " + latestVersion);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dialog_update_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // Clears all preferences but keeps the device token and the force update version
    private void clearData() {
        // Both values are read before the wipe because cleanPrefrences would erase them; a missing
        // value comes back as "" and is written back as "".
        String deviceToken = PreferenceConnector.readString(context, "DEVICE_TOKEN", "");
        String keyForceUpdateVersion = PreferenceConnector.readString(context, "KEY_FORCE_UPDATE_VERSION", "");

        Log.e(TAG, "forceUpdateVersion   === " + keyForceUpdateVersion);

        PreferenceConnector.cleanPrefrences(context);

        PreferenceConnector.writeString(context, "DEVICE_TOKEN", deviceToken);
        PreferenceConnector.writeString(context, "KEY_FORCE_UPDATE_VERSION", keyForceUpdateVersion);
    }

}
