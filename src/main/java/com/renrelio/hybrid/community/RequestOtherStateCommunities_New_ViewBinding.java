/*
 * Connects the fragment's annotated fields to views found in the inflated layout, and wires the
 * verify button to onVerifyButtonClick. The constructor does the binding and unbind reverses it.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class RequestOtherStateCommunities_New_ViewBinding implements Unbinder {
  private RequestOtherStateCommunities_New target;

  private View btVerifyView;

  @UiThread
  public RequestOtherStateCommunities_New_ViewBinding(final RequestOtherStateCommunities_New fragment, View source) {
    target = fragment;

    fragment.mStateListView = Utils.findRequiredViewAsType(source, R.id.lv_state, "field 'mStateListView'", ListView.class);
    fragment.mStateSpinner = Utils.findRequiredViewAsType(source, R.id.spinner1, "field 'mStateSpinner'", Spinner.class);
    fragment.mNodataTextView = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'mNodataTextView'", TextView.class);
    fragment.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressBar'", ProgressBar.class);
    fragment.et_CommId = Utils.findRequiredViewAsType(source, R.id.et_commId, "field 'et_CommId'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_verify, "field 'bt_Verify' and method 'onVerifyButtonClick'");
    fragment.bt_Verify = Utils.castView(view, R.id.bt_verify, "field 'bt_Verify'", Button.class);
    btVerifyView = view;
    // The debouncing listener collapses rapid repeat clicks, so one tap starts one verification.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        fragment.onVerifyButtonClick();
      }
    });
    fragment.tv_comcode = Utils.findRequiredViewAsType(source, R.id.tv_comcode, "field 'tv_comcode'", TextView.class);
  }

  /**
   * A second call throws, because target is cleared on the first. Clearing the fields and the
   * click listener drops the references between the fragment and its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    RequestOtherStateCommunities_New target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStateListView = null;
    target.mStateSpinner = null;
    target.mNodataTextView = null;
    target.mProgressBar = null;
    target.et_CommId = null;
    target.bt_Verify = null;
    target.tv_comcode = null;

    btVerifyView.setOnClickListener(null);
    btVerifyView = null;
  }
}
