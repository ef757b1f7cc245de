package com.jalrefen.bombercaffe.listners;

/**
 * Told which chip was tapped, with the id its adapter passes along.
 */
public interface OnChipsItemClickListener {
    void onItemClicked(int position, String categoryName);
}
