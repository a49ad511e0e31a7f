/*
 * Butter Knife view binding for JoinCommunitiesFragment: the constructor copies required views
 * from the inflated layout into the fragment's fields and routes country-button clicks to
 * onCountryButtonClick through a debouncing listener. unbind reverses this by nulling every bound
 * field and detaching the listener, and it may run only once per binding.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class JoinCommunitiesFragment_ViewBinding implements Unbinder {
  private JoinCommunitiesFragment target;

  /**
   * Kept so unbind can still remove the click listener after the fragment's own field has been
   * nulled.
   */
  private View selectCountryView;

  @UiThread
  public JoinCommunitiesFragment_ViewBinding(final JoinCommunitiesFragment target, View source) {
    this.target = target;

    View view;
    target.lvRequestJoinCommunity = Utils.findRequiredViewAsType(source, R.id.lv_request_join_community, "field 'lvRequestJoinCommunity'", ListView.class);
    target.mNodataTextView = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'mNodataTextView'", TextView.class);
    target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
    target.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
    target.spSelectStateSpinner = Utils.findRequiredViewAsType(source, R.id.sp_select_state, "field 'spSelectStateSpinner'", Spinner.class);
    // Found as a plain View first so the same instance can be cast into btSelectCountry and also
    // receive the listener; a missing view makes findRequiredView throw at bind time.
    view = Utils.findRequiredView(source, R.id.sp_select_country, "field 'btSelectCountry' and method 'onCountryButtonClick'");
    target.btSelectCountry = Utils.castView(view, R.id.sp_select_country, "field 'btSelectCountry'", Button.class);
    selectCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCountryButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinCommunitiesFragment target = this.target;
    // Clearing target right after this check makes a second unbind call throw here instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvRequestJoinCommunity = null;
    target.mNodataTextView = null;
    target.tvFragmentTitle = null;
    target.tvFragmentIndex = null;
    target.spSelectStateSpinner = null;
    target.btSelectCountry = null;

    selectCountryView.setOnClickListener(null);
    selectCountryView = null;
  }
}
