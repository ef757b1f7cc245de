package com.jalrefen.bombercaffe.listners;

/**
 * Told when the user closes the maintenance dialog.
 */
public interface AppMaintenanceDialogListener {
    void onCloseBtnClick();
}
