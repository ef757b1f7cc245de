/*
 * Text view that shows at most five lines and switches between collapsed and full height on each
 * tap. After a text change it checks the line count, shows a bottom drawable only for text longer
 * than five lines, and collapses again. setMaxLines records the limit so the click handler knows
 * which state the view is in.
 */
package com.jalrefen.bombercaffe.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalrefen.bombercaffe.R;

public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {

    private static final int MAX_LINES = 5;

    private int currentMaxLines = Integer.MAX_VALUE;

    public ExpandableTextView(final Context context) {
        super(context);
        setOnClickListener(this);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        // Posting runs the check on a later pass of the UI thread, after the text change has been
        // handled, not inside the change callback.
        post(new Runnable() {
            @Override
            public void run() {
                if (getLineCount() > MAX_LINES)
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.img_back);
                else
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                // This runs after every text change, so new text always starts collapsed, even if
                // the previous text was expanded.
                setMaxLines(MAX_LINES);
            }
        });
    }

    @Override
    public void setMaxLines(int maxlines) {
        currentMaxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    public int getMyMaxLines() {
        return this.currentMaxLines;
    }

    @Override
    public void onClick(View v) {
        if (getMyMaxLines() == Integer.MAX_VALUE)
            setMaxLines(MAX_LINES);
        else
            setMaxLines(Integer.MAX_VALUE);
    }
}
