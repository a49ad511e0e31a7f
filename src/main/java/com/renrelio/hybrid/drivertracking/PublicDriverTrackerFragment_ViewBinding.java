/*
 * Binds the ETA container and ETA text view of a PublicDriverTrackerFragment. The constructor
 * finds both in the root view and assigns them to the fragment's fields, and unbind nulls them.
 * The binding must be created on the UI thread and unbound at most once.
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

public class PublicDriverTrackerFragment_ViewBinding implements Unbinder {
  private PublicDriverTrackerFragment target;

  @UiThread
  public PublicDriverTrackerFragment_ViewBinding(PublicDriverTrackerFragment target,
      View source) {
    this.target = target;

    // Throws if either id is absent from source or has the wrong view type, so layout mismatches
    // surface at bind time.
    target.content_eta = Utils.findRequiredViewAsType(source, R.id.content_eta, "field 'content_eta'", RelativeLayout.class);
    target.text_eta = Utils.findRequiredViewAsType(source, R.id.text_eta, "field 'text_eta'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicDriverTrackerFragment target = this.target;
    // Dropping target first turns any repeated unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing the view references lets the views be collected even while the fragment lives on.
    target.content_eta = null;
    target.text_eta = null;
  }
}
