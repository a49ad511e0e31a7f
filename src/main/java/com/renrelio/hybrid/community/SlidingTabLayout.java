/*
 * Builds one tab view per page of a ViewPager's adapter inside a single horizontal LinearLayout
 * (TabStrip) that scrolls. setViewPager rebuilds the tabs and attaches a PageListener. That
 * listener moves the indicator, scrolls the strip and updates each tab's selected state as the
 * pager moves, then forwards every event to the optional outside listener. setDistributeEvenly and
 * setCustomTabView only take effect if called before setViewPager, because the tabs are built
 * there.
 */
package com.renrelio.hybrid.community;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrelio.hybrid.R;

/**
 * Tab strip above a ViewPager: one tab per page titled with the adapter's page title, a tap selects
 * its page, and a bar under the tabs follows the pager's scrolling.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private boolean mDistributeEvenly;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the scroll view's width, so that weighted tabs can share
        // the full width.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Read only while the tabs are built, so it must be set before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Each tab is inflated from layoutResId; its title goes into the TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * This listener gets each pager event after the strip has updated its tabs and indicator.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears any earlier tabs, so calling this again rebuilds the strip for the new pager
        // instead of adding to it.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new PageListener());
        populateTabStrip();
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // The pager must already have its adapter; the tab count and titles come from it.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
            TextView tabTitleView = tabView.findViewById(mTabViewTextViewId);
            tabTitleView.setText(adapter.getPageTitle(i));

            // Captures the loop index in a final variable so each tab's click handler selects its
            // own page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the strip. Otherwise each
            // tab is as wide as its content.
            LinearLayout.LayoutParams params = mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTabStrip.addView(tabView, params);
            // Marks only the pager's current page as selected when the strip is first built.
            tabView.setSelected(i == mViewPager.getCurrentItem());
        }
        mTabStrip.moveIndicator(mViewPager.getCurrentItem(), 0f);
    }

    private void scrollToTab(int position, int offsetPixels) {
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            // HorizontalScrollView clamps scrollTo to its content, so a tab near the end scrolls
            // only as far as the strip allows.
            scrollTo(tab.getLeft() + offsetPixels, 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTabStrip.moveIndicator(position, positionOffset);
            View tab = mTabStrip.getChildAt(position);
            // Scrolls by the same fraction of the tab's width as the pager has moved toward the
            // next page. Example: position 1, offset 0.5, tab width 200 gives tab 1's left + 100.
            scrollToTab(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                // Exactly one tab ends up selected: the one at the new position.
                mTabStrip.getChildAt(i).setSelected(i == position);
            }
            mTabStrip.moveIndicator(position, 0f);
            scrollToTab(position, 0);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Row of tab views that draws the selection bar under the tab at the pager's position.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;
        /**
         * Page index and fraction toward the next page, both set by moveIndicator and used by
         * onDraw.
         */
        private int mPosition;
        private float mOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout otherwise skips onDraw, and the indicator would never be painted.
            setWillNotDraw(false);
            // 3 dp converted to pixels: at density 2.0 the bar is 6 px tall.
            mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
            mIndicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        void moveIndicator(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(mPosition);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(mPosition + 1);
            if (mOffset > 0f && next != null) {
                // Slides both edges of the bar toward the next tab's edges. Example: left 0, next
                // left 200, offset 0.25 gives 50.
                left += mOffset * (next.getLeft() - left);
                right += mOffset * (next.getRight() - right);
            }
            // Draws the bar along the bottom edge of the strip.
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
        }
    }
}
