/*
 * Wires the hamburger button of DemandResponseActivity to hamburgerClicked and undoes that wiring
 * in unbind, which may run once per binding.
 */
package com.renrelio.hybrid.bustracking.ui.demand_response;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class DemandResponseActivity_ViewBinding implements Unbinder {
  private DemandResponseActivity target;

  private View view7f0901f0;

  @UiThread
  public DemandResponseActivity_ViewBinding(DemandResponseActivity target) {
    // With only an activity, the window's decor view is the root searched for the button.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DemandResponseActivity_ViewBinding(final DemandResponseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when ib_hamburger is absent, naming the method in its message.
    view = Utils.findRequiredView(source, R.id.ib_hamburger, "method 'hamburgerClicked'");
    view7f0901f0 = view;
    // DebouncingOnClickListener swallows repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hamburgerClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    view7f0901f0.setOnClickListener(null);
    view7f0901f0 = null;
  }
}
