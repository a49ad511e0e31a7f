/*
 * Binds the two ETA views of a DriverTrackerFragment. The constructor looks them up in the given
 * root view and stores them in the fragment's fields, and unbind clears those fields again. The
 * constructor runs on the UI thread before the fields are read, and unbind works only once per
 * binding.
 */
package com.renrelio.hybrid.drivertracking;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class DriverTrackerFragment_ViewBinding implements Unbinder {
  private DriverTrackerFragment target;

  @UiThread
  public DriverTrackerFragment_ViewBinding(DriverTrackerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source lacks the id or the view is not of the given class,
    // so a layout missing either view fails here rather than at first use.
    target.content_eta = Utils.findRequiredViewAsType(source, R.id.content_eta, "field 'content_eta'", RelativeLayout.class);
    target.text_eta = Utils.findRequiredViewAsType(source, R.id.text_eta, "field 'text_eta'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverTrackerFragment target = this.target;
    // Nulling target before the fields means a second unbind call throws instead of quietly
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding its views after unbind.
    target.content_eta = null;
    target.text_eta = null;
  }
}
