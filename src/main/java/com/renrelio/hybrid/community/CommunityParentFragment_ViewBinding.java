/*
 * Connects CommunityParentFragment's pager, tab strip and two title labels to the views found by
 * id in the given layout, with no click handlers involved. Binding needs the fragment's root view
 * passed in, and unbind nulls those four fields.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class CommunityParentFragment_ViewBinding implements Unbinder {
  private CommunityParentFragment target;

  @UiThread
  public CommunityParentFragment_ViewBinding(CommunityParentFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view type differs.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.tabstrip = Utils.findRequiredViewAsType(source, R.id.pager_tab_strip, "field 'tabstrip'", SlidingTabLayout.class);
    target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
    target.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityParentFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call and checked here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.tabstrip = null;
    target.tvFragmentTitle = null;
    target.tvFragmentIndex = null;
  }
}
