/*
 * Connects a PastTripsParent to its inflated layout. The constructor looks up the pager, the tab
 * strip and the two header text views by id and stores them in the fragment's fields, and unbind
 * sets those fields back to null. A binding can be cleared only once, and a second unbind throws.
 */
package com.renrelio.hybrid.pasttrips;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.SlidingTabLayout;

public class PastTripsParent_ViewBinding implements Unbinder {
  private PastTripsParent target;

  @UiThread
  public PastTripsParent_ViewBinding(PastTripsParent target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has a
    // different type, so the layout must contain all four views.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.tabstrip = Utils.findRequiredViewAsType(source, R.id.pager_tab_strip, "field 'tabstrip'", SlidingTabLayout.class);
    target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
    target.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PastTripsParent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.tabstrip = null;
    target.tvFragmentTitle = null;
    target.tvFragmentIndex = null;
  }
}
