/*
 * Finds the tab layout inside the fragment's root view, assigns it to the fragment's field, and
 * clears that field on unbind.
 */
package com.renrelio.hybrid;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.customwidgets.SlidingTabLayout;

public class NEMTHomeFragment_ViewBinding implements Unbinder {
  private NEMTHomeFragment target;

  @UiThread
  public NEMTHomeFragment_ViewBinding(NEMTHomeFragment target, View source) {
    this.target = target;

    // Throws if R.id.tablayout is absent from the source view or is not a SlidingTabLayout.
    target.mSlidingTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mSlidingTablayout'", SlidingTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NEMTHomeFragment target = this.target;
    // target is set to null on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlidingTablayout = null;
  }
}
