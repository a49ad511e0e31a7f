/*
 * Butter Knife binding for the Payments fragment: the constructor fills its title, progress,
 * empty-state, funds and button fields from the inflated layout and routes taps on the pay-methods
 * button to showSavedPayments. unbind clears those fields, detaches the click listener and drops
 * its own view reference, and it may run only once.
 */
package com.renrelio.hybrid.payment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class Payments_ViewBinding implements Unbinder {
  private Payments target;

  /**
   * Kept apart from the fragment's field so unbind can still remove the click listener after that
   * field is cleared.
   */
  private View viewBtPayMethods;

  @UiThread
  public Payments_ViewBinding(final Payments target, View source) {
    this.target = target;

    target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ContentLoadingProgressBar.class);
    target.tvNodataLayout = Utils.findRequiredViewAsType(source, R.id.tvNodataLayout, "field 'tvNodataLayout'", ConstraintLayout.class);
    target.tvAvailableFunds = Utils.findRequiredViewAsType(source, R.id.tvAvailableFunds, "field 'tvAvailableFunds'", TextView.class);
    target.tvAvailableFundsValue = Utils.findRequiredViewAsType(source, R.id.tvAvailableFundsValue, "field 'tvAvailableFundsValue'", TextView.class);
    // Found as a plain View first because the same view serves both the typed field and the click
    // listener.
    View view = Utils.findRequiredView(source, R.id.btPayMethods, "field 'btPayMethods' and method 'showSavedPayments'");
    target.btPayMethods = Utils.castView(view, R.id.btPayMethods, "field 'btPayMethods'", Button.class);
    viewBtPayMethods = view;
    // The debouncing listener drops taps that follow too quickly on an earlier one, so a burst of
    // taps calls showSavedPayments once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showSavedPayments();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Payments target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFragmentTitle = null;
    target.mProgressBar = null;
    target.tvNodataLayout = null;
    target.tvAvailableFunds = null;
    target.tvAvailableFundsValue = null;
    target.btPayMethods = null;

    // Removing the listener stops a late tap from calling into a fragment whose views have been
    // released.
    viewBtPayMethods.setOnClickListener(null);
    viewBtPayMethods = null;
  }
}
