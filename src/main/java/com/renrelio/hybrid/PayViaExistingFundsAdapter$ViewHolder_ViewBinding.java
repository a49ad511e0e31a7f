/*
 * Copies four views from a fund row (source text, amount text, checkbox and card) into the
 * holder's fields. On unbind it sets those fields back to null, so the holder no longer refers to
 * the views.
 */
package com.renrelio.hybrid;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PayViaExistingFundsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PayViaExistingFundsAdapter.ViewHolder target;

  @UiThread
  public PayViaExistingFundsAdapter$ViewHolder_ViewBinding(PayViaExistingFundsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the inflated row or the view has a different
    // type. Any layout bound to this holder must therefore contain all four ids.
    target.tvSourceValue = Utils.findRequiredViewAsType(source, R.id.tvSourceValue, "field 'tvSourceValue'", TextView.class);
    target.tvAmountValue = Utils.findRequiredViewAsType(source, R.id.tvAmountValue, "field 'tvAmountValue'", TextView.class);
    target.cbSelected = Utils.findRequiredViewAsType(source, R.id.cb_selected, "field 'cbSelected'", CheckBox.class);
    target.mCardview = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'mCardview'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayViaExistingFundsAdapter.ViewHolder target = this.target;
    // target is set to null on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSourceValue = null;
    target.tvAmountValue = null;
    target.cbSelected = null;
    target.mCardview = null;
  }
}
