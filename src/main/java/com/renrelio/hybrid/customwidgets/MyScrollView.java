/*
 * Tracks the horizontal scroll position of the first child on every scroll change and calls one of
 * three optional listeners, for the start, the end or in between. A null listener is skipped, so
 * each callback is optional. The end is detected by comparing the visible right edge with the
 * child's width.
 */
package com.renrelio.hybrid.customwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that tells whether it was scrolled to the start, the end or in between,
 * so the row can show or hide its scroll arrows.
 */
public class MyScrollView extends HorizontalScrollView {
    private OnStartScrollListener onStartScrollListener;
    private OnMiddleScrollListener onMiddleScrollListener;
    private OnEndScrollListener onEndScrollListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStartScrollListener(OnStartScrollListener listener) {
        onStartScrollListener = listener;
    }

    public void setOnMiddelScrollListener(OnMiddleScrollListener listener) {
        onMiddleScrollListener = listener;
    }

    public void setOnEndScrollListener(OnEndScrollListener listener) {
        onEndScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        // At or before the left edge counts as the start; this check wins even when the child fits
        // without scrolling.
        if (l <= 0) {
            if (onStartScrollListener != null) onStartScrollListener.onStartScroll();
        } else if (child != null && l + getWidth() >= child.getWidth()) {
            if (onEndScrollListener != null) onEndScrollListener.onEndScroll();
        } else {
            // Any other position, including when there is no child, counts as the middle.
            if (onMiddleScrollListener != null) onMiddleScrollListener.onMiddleScroll();
        }
    }

    public interface OnStartScrollListener {
        void onStartScroll();
    }

    public interface OnMiddleScrollListener {
        void onMiddleScroll();
    }

    public interface OnEndScrollListener {
        void onEndScroll();
    }
}
