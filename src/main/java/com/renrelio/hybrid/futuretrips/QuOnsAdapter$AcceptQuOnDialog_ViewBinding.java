/*
 * Butter Knife binder for the accept dialog. The constructor finds the search_pickupaddress view
 * in the inflated layout and stores it in etPickupAddress, failing if the view is missing or is
 * not an AutoCompleteTextView. unbind clears that field.
 */
package com.renrelio.hybrid.futuretrips;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class QuOnsAdapter$AcceptQuOnDialog_ViewBinding implements Unbinder {
  private QuOnsAdapter.AcceptQuOnDialog target;

  @UiThread
  public QuOnsAdapter$AcceptQuOnDialog_ViewBinding(QuOnsAdapter.AcceptQuOnDialog target,
      View source) {
    this.target = target;

    target.etPickupAddress = Utils.findRequiredViewAsType(source, R.id.search_pickupaddress, "field 'etPickupAddress'", AutoCompleteTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuOnsAdapter.AcceptQuOnDialog target = this.target;
    // The target is nulled by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPickupAddress = null;
  }
}
