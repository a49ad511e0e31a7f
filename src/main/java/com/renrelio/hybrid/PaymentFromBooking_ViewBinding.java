/*
 * Wires a PaymentFromBooking fragment's layout into its fields with ButterKnife. The pay button
 * and the two payment checkboxes get debounced click listeners that call callPayNow,
 * clickCbPayViaAvailableFunds and clickCbPayViaCC. Those views are also held here so that unbind,
 * allowed once after construction, can remove their listeners after nulling the fragment fields.
 */
package com.renrelio.hybrid;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PaymentFromBooking_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here makes any further unbind call throw.
   */
  private PaymentFromBooking target;

  private View btPayMethodsView;

  private View cbPayViaAvailableFundsView;

  private View cbPayViaCCView;

  /**
   * Call on the UI thread. Each required lookup throws when the id is absent or the view class
   * does not match, and the quoted description identifies the field.
   */
  @UiThread
  public PaymentFromBooking_ViewBinding(final PaymentFromBooking fragment, View source) {
    target = fragment;

    View view;
    fragment.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
    fragment.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
    fragment.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ContentLoadingProgressBar.class);
    fragment.tvPayableAmount = Utils.findRequiredViewAsType(source, R.id.tvPayableAmount, "field 'tvPayableAmount'", TextView.class);
    // Found as a plain View first so one reference can be cast into the field, given a listener
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.btPayMethods, "field 'btPayMethods' and method 'callPayNow'");
    fragment.btPayMethods = Utils.castView(view, R.id.btPayMethods, "field 'btPayMethods'", Button.class);
    btPayMethodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.callPayNow();
      }
    });
    fragment.tvAvailableFundsValue = Utils.findRequiredViewAsType(source, R.id.tvAvailableFundsValue, "field 'tvAvailableFundsValue'", TextView.class);
    // A click listener rather than a checked-change listener, so only user taps reach
    // clickCbPayViaAvailableFunds; setChecked from code does not.
    view = Utils.findRequiredView(source, R.id.cbPayViaAvailableFunds, "field 'cbPayViaAvailableFunds' and method 'clickCbPayViaAvailableFunds'");
    fragment.cbPayViaAvailableFunds = Utils.castView(view, R.id.cbPayViaAvailableFunds, "field 'cbPayViaAvailableFunds'", CheckBox.class);
    cbPayViaAvailableFundsView = view;
    // The debouncing wrapper collapses a burst of quick taps into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.clickCbPayViaAvailableFunds();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbPayViaCC, "field 'cbPayViaCC' and method 'clickCbPayViaCC'");
    fragment.cbPayViaCC = Utils.castView(view, R.id.cbPayViaCC, "field 'cbPayViaCC'", CheckBox.class);
    cbPayViaCCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.clickCbPayViaCC();
      }
    });
    // The radio group is bound as a field with no listener attached.
    fragment.rgRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'rgRadioGroup'", RadioGroup.class);
  }

  /**
   * Subclass overrides must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    PaymentFromBooking target = this.target;
    // Throwing here stops a second release from running against a missing target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFragmentTitle = null;
    target.tvFragmentIndex = null;
    target.mProgressBar = null;
    target.tvPayableAmount = null;
    target.btPayMethods = null;
    target.tvAvailableFundsValue = null;
    target.cbPayViaAvailableFunds = null;
    target.cbPayViaCC = null;
    target.rgRadioGroup = null;

    // The held view references are still valid even though the matching fragment fields were set
    // to null above.
    btPayMethodsView.setOnClickListener(null);
    btPayMethodsView = null;
    cbPayViaAvailableFundsView.setOnClickListener(null);
    cbPayViaAvailableFundsView = null;
    cbPayViaCCView.setOnClickListener(null);
    cbPayViaCCView = null;
  }
}
