/*
 * Fills the three view fields of an ExistingFundsAdapter.ViewHolder from a row view and empties
 * them on unbind. Because the target reference is dropped first, a second unbind throws instead of
 * clearing the fields twice.
 */
package com.renrelio.hybrid.payment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class ExistingFundsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExistingFundsAdapter.ViewHolder target;

  @UiThread
  public ExistingFundsAdapter$ViewHolder_ViewBinding(ExistingFundsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both row layouts the adapter inflates pass through here, so each must contain all three ids
    // with these view types, or construction throws.
    target.tvSourceValue = Utils.findRequiredViewAsType(source, R.id.tvSourceValue, "field 'tvSourceValue'", TextView.class);
    target.tvAmountValue = Utils.findRequiredViewAsType(source, R.id.tvAmountValue, "field 'tvAmountValue'", TextView.class);
    target.cbSelected = Utils.findRequiredViewAsType(source, R.id.cb_selected, "field 'cbSelected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExistingFundsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSourceValue = null;
    target.tvAmountValue = null;
    target.cbSelected = null;
  }
}
