/*
 * Butter Knife binding for PaymentsParent: the constructor looks up the pager, the tab strip and
 * two title views in the inflated layout and writes them into the fragment's fields, and unbind
 * sets those fields back to null. Each lookup is required, so a layout missing one of these ids
 * fails at bind time.
 */
package com.renrelio.hybrid.payment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.SlidingTabLayout;

public class PaymentsParent_ViewBinding implements Unbinder {
  private PaymentsParent target;

  @UiThread
  public PaymentsParent_ViewBinding(PaymentsParent target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.tabstrip = Utils.findRequiredViewAsType(source, R.id.pager_tab_strip, "field 'tabstrip'", SlidingTabLayout.class);
    target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
    target.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentsParent target = this.target;
    // A second unbind call fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.tabstrip = null;
    target.tvFragmentTitle = null;
    target.tvFragmentIndex = null;
  }
}
