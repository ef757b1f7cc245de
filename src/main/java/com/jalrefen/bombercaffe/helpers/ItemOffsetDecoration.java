/*
 * Adds the same empty margin on every side of each RecyclerView item, given either as pixels or as
 * a dimension resource converted with getDimensionPixelSize.
 */
package com.jalrefen.bombercaffe.helpers;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public ItemOffsetDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Neighbouring margins add up: with 8 px, two adjacent items are 16 px apart, while the
        // list edge gets 8 px.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
