/*
 * Static helpers that build an AlertDialog, show it at once on the given context and report the
 * user's choice through the listener passed in. The maintenance dialog closes only through its
 * button, the list dialogs report the chosen index, and the GPS dialog leads to the location
 * settings. The context must be able to host a dialog window, which in practice means an activity.
 */
package com.jalrefen.bombercaffe.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.listners.AppMaintenanceDialogListener;
import com.jalrefen.bombercaffe.listners.DialogListViewListener;
import com.jalrefen.bombercaffe.model.TimeModel;

import java.util.ArrayList;

/**
 * The app's dialogs: maintenance, list choices and the GPS request.
 */
public class AppDialogHelper {

    public static void showAppInMaintenanceDialog(Context context, final AppMaintenanceDialogListener listener) {
        // Not cancelable, so back presses and outside taps do not close it; the close button and
        // its onCloseBtnClick call are the way out.
        new AlertDialog.Builder(context)
                .setTitle(R.string.maintenance_title)
                .setMessage(R.string.maintenance_message)
                .setCancelable(false)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCloseBtnClick();
                    }
                })
                .show();
    }

    public static void showAlertDialog(Context context, ArrayList<String> items, String title, final DialogListViewListener listener) {
        // The index passed on is the position in items; for example, tapping the second entry
        // passes 1. The dialog closes after a choice.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSelectItem(which);
                    }
                })
                .show();
    }

    public static void showAlertDialogForTime(Context context, ArrayList<TimeModel> items, String title, DialogListViewListener listener) {
        // Delivery times are added in the same order as items, so the index returned by the dialog
        // also indexes the TimeModel list.
        ArrayList<String> times = new ArrayList<>();
        for (TimeModel time : items) {
            times.add(time.getDeliveryTime());
        }
        showAlertDialog(context, times, title, listener);
    }

    public static void showGpsAlertDialog(final Context context) {
        // OK opens the system location settings; Cancel has a null listener and just closes the
        // dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.gps_off_message)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
