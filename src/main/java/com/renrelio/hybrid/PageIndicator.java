/*
 * Contract for an indicator that follows a ViewPager's page changes. It can be attached starting
 * at a given page and refreshed when the data changes.
 */
package com.renrelio.hybrid;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();

}
