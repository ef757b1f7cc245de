// Stand-in for the swipereveallayout library's SwipeRevealLayout: a two-child ViewGroup whose
// top (main) view can be dragged left to reveal the secondary view lying behind it at the right edge.
package com.chauthai.swipereveallayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

/**
 * Layout with exactly two children: the first is the secondary view, placed at the right edge
 * with its measured width; the second is the main view, placed over the full width on top of it.
 * A horizontal drag slides the main view left by up to the secondary view's width.
 */
public class SwipeRevealLayout extends ViewGroup {

    /** Notified when the open/closed state changes; used by {@link ViewBinderHelper}. */
    interface StateListener {
        /** Called after the layout became opened ({@code true}) or closed ({@code false}). */
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private static final long ANIMATION_DURATION_MS = 200;

    private final int touchSlop;

    /** Target state: true when open (or settling towards open). */
    private boolean opened;
    /** How far the main view is currently shifted to the left, in pixels. */
    private int mainOffset;
    /** True once onLayout ran, so the reveal width is known. */
    private boolean hasLayout;

    private ValueAnimator animator;
    private StateListener stateListener;

    private float downX;
    private float downY;
    private float lastX;
    private float dragOffset;
    private boolean dragging;
    private boolean gestureRejected;

    /** Creates the layout from code. */
    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    /** Creates the layout from XML; no custom attributes are read. */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Slides the main view left to reveal the secondary view. */
    public void open(boolean animation) {
        dragging = false;
        moveTo(getRevealWidth(), animation);
        setOpenedState(true);
    }

    /** Slides the main view back over the secondary view. */
    public void close(boolean animation) {
        dragging = false;
        moveTo(0, animation);
        setOpenedState(false);
    }

    /** Returns true if the layout is open (or settling towards open). */
    public boolean isOpened() {
        return opened;
    }

    /** Returns true if the layout is closed (or settling towards closed). */
    public boolean isClosed() {
        return !opened;
    }

    void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    private void setOpenedState(boolean newState) {
        if (opened == newState) {
            return;
        }
        opened = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(this, newState);
        }
    }

    // ---- children ----

    private View getMainView() {
        int count = getChildCount();
        return count > 0 ? getChildAt(count - 1) : null;
    }

    private View getSecondaryView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    /** Width by which the main view can be shifted: the secondary view's width plus margins. */
    private int getRevealWidth() {
        View secondary = getSecondaryView();
        if (secondary == null || secondary.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) secondary.getLayoutParams();
        return secondary.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int width = resolveSize(
                Math.max(maxWidth + horizontalPadding, getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(
                Math.max(maxHeight + verticalPadding, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Second pass: the main view spans the full width; match_parent children get the final size.
        View main = getMainView();
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            boolean fullWidth = child == main || lp.width == LayoutParams.MATCH_PARENT;
            if (child.getVisibility() == GONE || (!fullWidth && lp.height != LayoutParams.MATCH_PARENT)) {
                continue;
            }
            int horizontalUsed = horizontalPadding + lp.leftMargin + lp.rightMargin;
            int verticalUsed = verticalPadding + lp.topMargin + lp.bottomMargin;
            int childWidthSpec = fullWidth
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, width - horizontalUsed), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(exactWidth, horizontalUsed, lp.width);
            int childHeightSpec = lp.height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, height - verticalUsed), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(exactHeight, verticalUsed, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int top = getPaddingTop();

        View secondary = getSecondaryView();
        if (secondary != null && secondary.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) secondary.getLayoutParams();
            int childRight = right - lp.rightMargin;
            int childTop = top + lp.topMargin;
            secondary.layout(childRight - secondary.getMeasuredWidth(), childTop,
                    childRight, childTop + secondary.getMeasuredHeight());
        }

        int revealWidth = getRevealWidth();
        if (!dragging && animator == null) {
            mainOffset = opened ? revealWidth : 0;
        } else {
            mainOffset = clamp(mainOffset, revealWidth);
        }

        View main = getMainView();
        if (main != null && main.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) main.getLayoutParams();
            int childLeft = left + lp.leftMargin - mainOffset;
            int childTop = top + lp.topMargin;
            main.layout(childLeft, childTop,
                    childLeft + main.getMeasuredWidth(), childTop + main.getMeasuredHeight());
        }
        hasLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Jump any running animation to its end so the view is settled when recycled.
        if (animator != null) {
            animator.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams
                ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- offset and animation ----

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    /** Shifts the main view so that it sits {@code offset} pixels left of its resting place. */
    private void setMainOffset(int offset) {
        mainOffset = clamp(offset, getRevealWidth());
        View main = getMainView();
        if (main == null || !hasLayout) {
            return;
        }
        MarginLayoutParams lp = (MarginLayoutParams) main.getLayoutParams();
        int targetLeft = getPaddingLeft() + lp.leftMargin - mainOffset;
        main.offsetLeftAndRight(targetLeft - main.getLeft());
        invalidate();
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    private void moveTo(int target, boolean animation) {
        cancelAnimation();
        if (!animation || !hasLayout || target == mainOffset) {
            setMainOffset(target);
            return;
        }
        final ValueAnimator anim = ValueAnimator.ofInt(mainOffset, target);
        anim.setDuration(ANIMATION_DURATION_MS);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(a -> {
            if (animator == a) {
                setMainOffset((Integer) a.getAnimatedValue());
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (animator == anim) {
                    animator = null;
                    setMainOffset(target);
                }
            }
        });
        animator = anim;
        anim.start();
    }

    // ---- touch handling ----

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastX = downX;
        dragging = false;
        gestureRejected = false;
        if (animator != null) {
            // Catch the sliding main view under the finger.
            cancelAnimation();
            beginDrag(downX);
        }
    }

    private void beginDrag(float x) {
        dragging = true;
        lastX = x;
        dragOffset = mainOffset;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /** Starts a drag once the finger moved horizontally past the touch slop in a usable direction. */
    private boolean checkStartDrag(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        if (gestureRejected) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            int revealWidth = getRevealWidth();
            boolean canMove = dx < 0 ? mainOffset < revealWidth : mainOffset > 0;
            if (canMove) {
                cancelAnimation();
                beginDrag(ev.getX());
                return true;
            }
            gestureRejected = true;
        } else if (Math.abs(dy) > touchSlop) {
            gestureRejected = true;
        }
        return false;
    }

    private void dragTo(float x) {
        dragOffset = Math.max(0, Math.min(dragOffset + (lastX - x), getRevealWidth()));
        lastX = x;
        setMainOffset(Math.round(dragOffset));
    }

    /** Ends a drag: open if the main view was dragged past half the reveal width, else close. */
    private void settle() {
        boolean open = mainOffset > getRevealWidth() / 2f;
        if (open) {
            open(true);
        } else {
            close(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return checkStartDrag(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                }
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Already dragging if onInterceptTouchEvent caught a running animation.
                if (!dragging) {
                    startGesture(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkStartDrag(ev)) {
                    dragTo(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle();
                } else if (!gestureRejected) {
                    performClick();
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
