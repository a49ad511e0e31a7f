/*
 * Binds the pickup address field of an AcceptQuOnDialog to its view by id when the binding is
 * constructed, and clears that field again when it is unbound.
 */
package com.renrelio.hybrid.pasttrips;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class PastQuOnsAdapter$AcceptQuOnDialog_ViewBinding implements Unbinder {
  private PastQuOnsAdapter.AcceptQuOnDialog target;

  @UiThread
  public PastQuOnsAdapter$AcceptQuOnDialog_ViewBinding(PastQuOnsAdapter.AcceptQuOnDialog target,
      View source) {
    this.target = target;

    // Stops with an exception whose message carries the quoted field text if the layout has no
    // search_pickupaddress view, or if that view is not an AutoCompleteTextView.
    target.etPickupAddress = Utils.findRequiredViewAsType(source, R.id.search_pickupaddress, "field 'etPickupAddress'", AutoCompleteTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PastQuOnsAdapter.AcceptQuOnDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPickupAddress = null;
  }
}
