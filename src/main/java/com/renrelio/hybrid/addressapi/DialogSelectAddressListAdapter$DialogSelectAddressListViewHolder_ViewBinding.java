/*
 * Binds the row holder's name and address fields to the TextViews with ids text1 and text2 inside
 * the row view, and clears both fields again on unbind.
 */
package com.renrelio.hybrid.addressapi;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class DialogSelectAddressListAdapter$DialogSelectAddressListViewHolder_ViewBinding implements Unbinder {
  private DialogSelectAddressListAdapter.DialogSelectAddressListViewHolder target;

  @UiThread
  public DialogSelectAddressListAdapter$DialogSelectAddressListViewHolder_ViewBinding(
      DialogSelectAddressListAdapter.DialogSelectAddressListViewHolder target, View source) {
    this.target = target;

    // The lookup fails at bind time if the row layout has no view with this id or the view is not
    // a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.text1, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.text2, "field 'address'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogSelectAddressListAdapter.DialogSelectAddressListViewHolder target = this.target;
    // Target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.address = null;
  }
}
