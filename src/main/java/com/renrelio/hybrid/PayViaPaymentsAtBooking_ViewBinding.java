/*
 * Connects a PayViaPaymentsAtBooking fragment to the views of an inflated layout for ButterKnife.
 * The constructor looks up each required view by id and stores it in the matching fragment field.
 * It also gives the two buttons debounced click listeners that call showSavedPayments and
 * PaymentsWithCc. The raw button views are kept here so unbind can detach their listeners after
 * the fragment fields have been nulled. Construction comes first, and unbind may run only once per
 * instance.
 */
package com.renrelio.hybrid;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PayViaPaymentsAtBooking_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value here means the binding has already been released.
   */
  private PayViaPaymentsAtBooking target;

  private View btPayMethodsView;

  private View btPayCCView;

  /**
   * Must run on the UI thread. Each lookup throws if the id is missing from source or the view has
   * another type, and the quoted text names the field in the error message.
   */
  @UiThread
  public PayViaPaymentsAtBooking_ViewBinding(final PayViaPaymentsAtBooking fragment, View source) {
    target = fragment;

    View view;
    fragment.rvExistingFunds = Utils.findRequiredViewAsType(source, R.id.rvExistingFunds, "field 'rvExistingFunds'", RecyclerView.class);
    fragment.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
    fragment.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    fragment.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ContentLoadingProgressBar.class);
    fragment.tvNodataLayout = Utils.findRequiredViewAsType(source, R.id.tvNodataLayout, "field 'tvNodataLayout'", ConstraintLayout.class);
    fragment.tvAvailableFunds = Utils.findRequiredViewAsType(source, R.id.tvAvailableFunds, "field 'tvAvailableFunds'", TextView.class);
    fragment.tvAvailableFundsValue = Utils.findRequiredViewAsType(source, R.id.tvAvailableFundsValue, "field 'tvAvailableFundsValue'", TextView.class);
    // Looked up untyped first because the same View has three uses: it is cast into the field,
    // given a listener and kept for unbind.
    view = Utils.findRequiredView(source, R.id.btPayMethods, "field 'btPayMethods' and method 'showSavedPayments'");
    fragment.btPayMethods = Utils.castView(view, R.id.btPayMethods, "field 'btPayMethods'", Button.class);
    btPayMethodsView = view;
    // The debouncing listener drops rapid repeat taps, so showSavedPayments runs once per burst of
    // clicks rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.showSavedPayments();
      }
    });
    fragment.tvInsufficientFunds = Utils.findRequiredViewAsType(source, R.id.tvInsufficientFunds, "field 'tvInsufficientFunds'", TextView.class);
    fragment.tvPayableAmount = Utils.findRequiredViewAsType(source, R.id.tvPayableAmount, "field 'tvPayableAmount'", TextView.class);
    // Bound as a field only; unlike btPayCC it gets no click listener here.
    fragment.btPayViaCC = Utils.findRequiredViewAsType(source, R.id.btPayViaCC, "field 'btPayViaCC'", Button.class);
    view = Utils.findRequiredView(source, R.id.btPayCC, "field 'btPayCC' and method 'PaymentsWithCc'");
    fragment.btPayCC = Utils.castView(view, R.id.btPayCC, "field 'btPayCC'", Button.class);
    btPayCCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.PaymentsWithCc();
      }
    });
  }

  /**
   * Subclasses that override this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    PayViaPaymentsAtBooking target = this.target;
    // A second call finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExistingFunds = null;
    target.tvFragmentTitle = null;
    target.mSwipeRefreshLayout = null;
    target.mProgressBar = null;
    target.tvNodataLayout = null;
    target.tvAvailableFunds = null;
    target.tvAvailableFundsValue = null;
    target.btPayMethods = null;
    target.tvInsufficientFunds = null;
    target.tvPayableAmount = null;
    target.btPayViaCC = null;
    target.btPayCC = null;

    // Listeners are removed through the views kept in this object, which still hold the buttons
    // after the fragment fields above were cleared.
    btPayMethodsView.setOnClickListener(null);
    btPayMethodsView = null;
    btPayCCView.setOnClickListener(null);
    btPayCCView = null;
  }
}
