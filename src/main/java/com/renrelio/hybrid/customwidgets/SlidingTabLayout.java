/*
 * Shows a horizontally scrollable row of text tabs, one per SlideItem, with mItemList and the
 * strip's children kept index-aligned. setItemList rebuilds every tab and selects the first. A tap
 * marks that tab through setTabSelectedManually and tells the hosting context if it implements
 * MyTabClickListener. It then asks the static HomeScreen.sHomeScreen to load the item's URL.
 */
package com.renrelio.hybrid.customwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.MyTabClickListener;
import com.renrelio.hybrid.R;

import java.util.ArrayList;

/**
 * Row of tabs over the hybrid web content, one per SlideItem. Tapping a tab selects it and loads
 * the item's page into the home screen's web view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout mTabStrip;
    private final ArrayList<SlideItem> mItemList = new ArrayList<>();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the scroll view's width, so when the tabs fit,
        // their equal weights split the whole width.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setItemList(ArrayList<SlideItem> itemList) {
        clearItemList();
        mItemList.addAll(itemList);
        // Eight density-independent pixels in pixels; at density 2.0 this is 16 px, with the int
        // cast truncating any fraction.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mItemList.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(mItemList.get(i).getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setPadding(padding, padding, padding, padding);
            // The position is fixed per tab when the list is built; setItemList always rebuilds
            // all tabs, so it stays aligned with mItemList.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setTabSelectedManually(position);
                    if (getContext() instanceof MyTabClickListener) {
                        ((MyTabClickListener) getContext()).onTabClick(view, position);
                    }
                    // The page loads only while a HomeScreen instance sits in the static field;
                    // otherwise the tab is still marked selected but nothing loads.
                    if (HomeScreen.sHomeScreen != null) {
                        HomeScreen.sHomeScreen.loadWebViewWithUrl(mItemList.get(position).getUrl());
                    }
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // With an empty list there is no child at position 0, so nothing is marked and no scroll
        // happens.
        setTabSelectedManually(0);
    }

    public void clearItemList() {
        mItemList.clear();
        mTabStrip.removeAllViews();
    }

    /**
     * Marks the tab at position as selected without loading its page.
     */
    public void setTabSelectedManually(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.colorPrimary : R.color.darkgrey));
        }
        // getChildAt returns null for an out-of-range position, which skips the scroll instead of
        // failing.
        View selected = mTabStrip.getChildAt(position);
        if (selected != null) {
            smoothScrollTo(selected.getLeft(), 0);
        }
    }
}
