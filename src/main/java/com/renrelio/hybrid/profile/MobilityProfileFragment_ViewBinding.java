/*
 * Connects a MobilityProfileFragment to its inflated layout. The constructor looks up nine views
 * by id and stores them in the fragment's fields. It also attaches a click listener to the Next
 * button that calls the fragment's onNextClick. unbind reverses this by nulling those fields and
 * detaching the listener, and it may run only once per binding.
 */
package com.renrelio.hybrid.profile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class MobilityProfileFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; a null value here marks the binding as already cleared.
   */
  private MobilityProfileFragment target;

  /**
   * The Next button view, kept so unbind can detach its click listener.
   */
  private View view7f0900e3;

  @UiThread
  public MobilityProfileFragment_ViewBinding(final MobilityProfileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source lacks the id or the view has a different type; the
    // quoted string names the field in that error.
    target.spSpecializedService = Utils.findRequiredViewAsType(source, R.id.spSpecializedService, "field 'spSpecializedService'", Spinner.class);
    target.spOtherService = Utils.findRequiredViewAsType(source, R.id.spOtherService, "field 'spOtherService'", Spinner.class);
    target.spMedicalTravel = Utils.findRequiredViewAsType(source, R.id.spMedicalTravel, "field 'spMedicalTravel'", Spinner.class);
    target.spVehicleRequirement = Utils.findRequiredViewAsType(source, R.id.spVehicleRequirement, "field 'spVehicleRequirement'", Spinner.class);
    target.cbADAParatransit = Utils.findRequiredViewAsType(source, R.id.cbADAParatransit, "field 'cbADAParatransit'", CheckBox.class);
    target.cbVeterianOrMilitary = Utils.findRequiredViewAsType(source, R.id.cbVeterianOrMilitary, "field 'cbVeterianOrMilitary'", CheckBox.class);
    target.cbSenior = Utils.findRequiredViewAsType(source, R.id.cbSenior, "field 'cbSenior'", CheckBox.class);
    target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
    target.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'onNextClick'");
    view7f0900e3 = view;
    // DebouncingOnClickListener ignores repeat taps that arrive in quick succession, so a double
    // tap calls onNextClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MobilityProfileFragment target = this.target;
    // A second call to unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spSpecializedService = null;
    target.spOtherService = null;
    target.spMedicalTravel = null;
    target.spVehicleRequirement = null;
    target.cbADAParatransit = null;
    target.cbVeterianOrMilitary = null;
    target.cbSenior = null;
    target.tvFragmentTitle = null;
    target.tvFragmentIndex = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the button
    // no longer keeps the fragment reachable.
    view7f0900e3.setOnClickListener(null);
    view7f0900e3 = null;
  }
}
