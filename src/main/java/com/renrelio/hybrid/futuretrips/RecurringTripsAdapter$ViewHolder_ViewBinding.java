/*
 * Binds the recurring-trip row holder's eleven view fields to views in a row layout and clears
 * them again. The constructor looks up every id under the given source view with
 * Utils.findRequiredViewAsType, so a missing id or a view of another type fails while the holder
 * is being built. unbind drops the holder reference first and then nulls each field, so the holder
 * no longer keeps those views.
 */
package com.renrelio.hybrid.futuretrips;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class RecurringTripsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null means unbind has already run.
   */
  private RecurringTripsAdapter.ViewHolder target;

  @UiThread
  public RecurringTripsAdapter$ViewHolder_ViewBinding(RecurringTripsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup passes the field's description, which appears in the exception message if that
    // id is missing or the view has a different type.
    target.tvTravelDate = Utils.findRequiredViewAsType(source, R.id.tvTravelDate, "field 'tvTravelDate'", TextView.class);
    target.tvPuCity = Utils.findRequiredViewAsType(source, R.id.tvPuCity, "field 'tvPuCity'", TextView.class);
    target.tvPuStreet = Utils.findRequiredViewAsType(source, R.id.tvPuStreet, "field 'tvPuStreet'", TextView.class);
    target.tvDoCity = Utils.findRequiredViewAsType(source, R.id.tvDoCity, "field 'tvDoCity'", TextView.class);
    target.tvDoStreet = Utils.findRequiredViewAsType(source, R.id.tvDoStreet, "field 'tvDoStreet'", TextView.class);
    target.tvDoTime = Utils.findRequiredViewAsType(source, R.id.tvDoTime, "field 'tvDoTime'", TextView.class);
    target.tvPuTime = Utils.findRequiredViewAsType(source, R.id.tvPuTime, "field 'tvPuTime'", TextView.class);
    target.rlData = Utils.findRequiredViewAsType(source, R.id.rlData, "field 'rlData'", RelativeLayout.class);
    target.tvTravelDays = Utils.findRequiredViewAsType(source, R.id.tvTravelDays, "field 'tvTravelDays'", TextView.class);
    target.ibCancel = Utils.findRequiredViewAsType(source, R.id.ibCancel, "field 'ibCancel'", ImageButton.class);
    target.tvTripId = Utils.findRequiredViewAsType(source, R.id.tvTripId, "field 'tvTripId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecurringTripsAdapter.ViewHolder target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Field order matches the constructor, and every field bound there is cleared here.
    target.tvTravelDate = null;
    target.tvPuCity = null;
    target.tvPuStreet = null;
    target.tvDoCity = null;
    target.tvDoStreet = null;
    target.tvDoTime = null;
    target.tvPuTime = null;
    target.rlData = null;
    target.tvTravelDays = null;
    target.ibCancel = null;
    target.tvTripId = null;
  }
}
