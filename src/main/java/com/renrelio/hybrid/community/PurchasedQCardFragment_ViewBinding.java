/*
 * Binds the fragment's purchased-cards RecyclerView and its no-cards TextView from an inflated
 * root view into the fragment's fields, and nulls them again on unbind. The constructor needs a
 * source view that holds both ids. Unbind works once: a second call finds target null and throws.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class PurchasedQCardFragment_ViewBinding implements Unbinder {
  private PurchasedQCardFragment target;

  @UiThread
  public PurchasedQCardFragment_ViewBinding(PurchasedQCardFragment target, View source) {
    this.target = target;

    target.purchasedCardsView = Utils.findRequiredViewAsType(source, R.id.rvPurchasedCards, "field 'purchasedCardsView'", RecyclerView.class);
    target.tvNoPurchasedCards = Utils.findRequiredViewAsType(source, R.id.tv_nopurchasedCards, "field 'tvNoPurchasedCards'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchasedQCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind fail fast instead of writing
    // into a released fragment.
    this.target = null;

    target.purchasedCardsView = null;
    target.tvNoPurchasedCards = null;
  }
}
