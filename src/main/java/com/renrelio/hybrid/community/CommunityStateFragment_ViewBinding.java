/*
 * Finds the five bound views and stores them in the fragment's fields. It also attaches a
 * DebouncingOnClickListener to the verify button, which ignores quick repeat clicks and calls
 * onVerifyButtonClick. The button is kept in view7f0900c9 so unbind can detach that listener along
 * with nulling the fields.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class CommunityStateFragment_ViewBinding implements Unbinder {
  private CommunityStateFragment target;

  private View view7f0900c9;

  @UiThread
  public CommunityStateFragment_ViewBinding(final CommunityStateFragment target, View source) {
    this.target = target;

    View view;
    target.et_CommId = Utils.findRequiredViewAsType(source, R.id.et_commId, "field 'et_CommId'", EditText.class);
    // One lookup serves both the field and the click handler, so the error message names both.
    view = Utils.findRequiredView(source, R.id.bt_verify, "field 'bt_Verify' and method 'onVerifyButtonClick'");
    target.bt_Verify = Utils.castView(view, R.id.bt_verify, "field 'bt_Verify'", Button.class);
    view7f0900c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyButtonClick();
      }
    });
    target.tv_comcode = Utils.findRequiredViewAsType(source, R.id.tv_comcode, "field 'tv_comcode'", TextView.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.tabstrip = Utils.findRequiredViewAsType(source, R.id.pager_tab_strip, "field 'tabstrip'", SlidingTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityStateFragment target = this.target;
    // A second unbind throws because the target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_CommId = null;
    target.bt_Verify = null;
    target.tv_comcode = null;
    target.mPager = null;
    target.tabstrip = null;

    // Detaching the listener stops the button from holding a reference to the fragment after
    // unbinding.
    view7f0900c9.setOnClickListener(null);
    view7f0900c9 = null;
  }
}
