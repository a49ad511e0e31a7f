/*
 * Connects AutoRideActivity's header views and back arrow to the inflated layout and sends arrow
 * clicks to onBackButtonClick. unbind reverses this once and rejects a second call.
 */
package com.renrelio.hybrid.autoride;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class AutoRideActivity_ViewBinding implements Unbinder {
  private AutoRideActivity target;

  private View view7f0901ec;

  @UiThread
  public AutoRideActivity_ViewBinding(AutoRideActivity target) {
    // Binds against the activity's decor view, which contains the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutoRideActivity_ViewBinding(final AutoRideActivity target, View source) {
    this.target = target;

    View view;
    // The back arrow serves as both a bound field and a click target, so one lookup feeds both,
    // and the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.ib_backNavigate, "field 'back_arrow' and method 'onBackButtonClick'");
    target.back_arrow = Utils.castView(view, R.id.ib_backNavigate, "field 'back_arrow'", ImageView.class);
    view7f0901ec = view;
    // The debouncing listener drops a second click that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    target.class_header = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'class_header'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoRideActivity target = this.target;
    // target doubles as the already-unbound marker, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_arrow = null;
    target.class_header = null;

    // The listener is removed so the view no longer calls into the activity.
    view7f0901ec.setOnClickListener(null);
    view7f0901ec = null;
  }
}
