/*
 * Paints a line in colorDivider below each row of a RecyclerView that is currently attached,
 * spanning the list's width inside its padding.
 */
package com.jalrefen.bombercaffe.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.bombercaffe.R;

/**
 * Draws a one-pixel line under every row, across the whole width of the list.
 */
public class SimpleDividerItemDecorationWithoutMargin extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public SimpleDividerItemDecorationWithoutMargin(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorDivider));
    }

    /**
     * onDrawOver runs after the rows are drawn, so the line lies on top of them.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Covers the single pixel row from the child's bottom edge to bottom + 1.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, mPaint);
        }
    }
}
