package com.jalrefen.bombercaffe.listners;

/**
 * Told which row of a list dialog the user picked.
 */
public interface DialogListViewListener {
    void onSelectItem(int position);
}
