package com.elrolix.minor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports when scrolling comes near the bottom of its last child.
 */
public class InteractiveScrollView extends ScrollView {

    public OnBottomReachedListener bottomReachedListener;

    public InteractiveScrollView(Context context) {
        super(context);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnBottomReachedListener {
        public void onBottomReached();
    }

    /**
     * Returns the bottom reached listener
     */
    public OnBottomReachedListener getOnBottomReachedListener() {
        return bottomReachedListener;
    }

    /**
     * Requires at least one child; with none, getChildAt(-1) returns null.
     */
    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        // grab the last child placed in the ScrollView, we need it to determine
        // when the bottom is reached.
        View view = getChildAt(getChildCount()-1);
        // Calculate the scrolldiff
        int diff = (view.getBottom() - (getHeight() + getScrollY()));
        // within 500 px of the bottom counts as the bottom being reached
        if (diff < 500) {
            // Fires on every scroll event while in range, so the listener may run many times.
            // Example: child bottom 3000, height 1200, scroll 1400 gives diff 400, which fires.
            if (bottomReachedListener != null) {
                bottomReachedListener.onBottomReached();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Sets the BottomReachedListener
     */
    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        bottomReachedListener = listener;
    }
}
