/*
 * ButterKnife binding for HomeAddressScreen. The constructor finds each required view in the
 * inflated layout, assigns it to the fragment's fields and attaches a debounced click listener to
 * the save button that calls onDoneButtonClick. unbind clears those fields and the listener and
 * can succeed only once.
 */
package com.renrelio.hybrid.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class HomeAddressScreen_ViewBinding implements Unbinder {
  private HomeAddressScreen target;

  /**
   * Keeps the save button so unbind can detach its click listener.
   */
  private View view7f0900b6;

  @UiThread
  public HomeAddressScreen_ViewBinding(final HomeAddressScreen homeAddressScreen, View source) {
    target = homeAddressScreen;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'btSave' and method 'onDoneButtonClick'");
    homeAddressScreen.btSave = Utils.castView(view, R.id.bt_save, "field 'btSave'", Button.class);
    view7f0900b6 = view;
    // The debouncing listener filters rapid repeat clicks, so a quick double tap does not start
    // two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        homeAddressScreen.onDoneButtonClick();
      }
    });
    homeAddressScreen.etStNumber = Utils.findRequiredViewAsType(source, R.id.etStNumber, "field 'etStNumber'", EditText.class);
    homeAddressScreen.etStName = Utils.findRequiredViewAsType(source, R.id.etStName, "field 'etStName'", EditText.class);
    homeAddressScreen.etApartmentName = Utils.findRequiredViewAsType(source, R.id.etApartmentName, "field 'etApartmentName'", EditText.class);
    homeAddressScreen.etCityTown = Utils.findRequiredViewAsType(source, R.id.etCityTown, "field 'etCityTown'", EditText.class);
    homeAddressScreen.etCounty = Utils.findRequiredViewAsType(source, R.id.etCounty, "field 'etCounty'", EditText.class);
    homeAddressScreen.etState = Utils.findRequiredViewAsType(source, R.id.etState, "field 'etState'", EditText.class);
    homeAddressScreen.etZip = Utils.findRequiredViewAsType(source, R.id.etZip, "field 'etZip'", EditText.class);
    homeAddressScreen.etAddressName = Utils.findRequiredViewAsType(source, R.id.etAddressName, "field 'etAddressName'", EditText.class);
    homeAddressScreen.spSelectCityTown = Utils.findRequiredViewAsType(source, R.id.spSelectCityTown, "field 'spSelectCityTown'", Spinner.class);
    homeAddressScreen.spSelectCounty = Utils.findRequiredViewAsType(source, R.id.spSelectCounty, "field 'spSelectCounty'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeAddressScreen target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btSave = null;
    target.etStNumber = null;
    target.etStName = null;
    target.etApartmentName = null;
    target.etCityTown = null;
    target.etCounty = null;
    target.etState = null;
    target.etZip = null;
    target.etAddressName = null;
    target.spSelectCityTown = null;
    target.spSelectCounty = null;

    // Detaching the listener drops its reference to the fragment.
    view7f0900b6.setOnClickListener(null);
    view7f0900b6 = null;
  }
}
