/*
 * Butter Knife binder for one row of the QuOn list. The constructor finds sixteen views in the row
 * layout by id and assigns them to the ViewHolder's fields. unbind sets the same sixteen fields
 * back to null. Construction must finish before the holder reads any of those fields, because it
 * uses them directly.
 */
package com.renrelio.hybrid.futuretrips;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class QuOnsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuOnsAdapter.ViewHolder target;

  @UiThread
  public QuOnsAdapter$ViewHolder_ViewBinding(QuOnsAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or if the view is not of the
    // given class. The quoted field name goes into that error message.
    target.tvTravelDate = Utils.findRequiredViewAsType(source, R.id.tvTravelDate, "field 'tvTravelDate'", TextView.class);
    target.tvPuCity = Utils.findRequiredViewAsType(source, R.id.tvPuCity, "field 'tvPuCity'", TextView.class);
    target.tvPuStreet = Utils.findRequiredViewAsType(source, R.id.tvPuStreet, "field 'tvPuStreet'", TextView.class);
    target.tvDoCity = Utils.findRequiredViewAsType(source, R.id.tvDoCity, "field 'tvDoCity'", TextView.class);
    target.tvDoStreet = Utils.findRequiredViewAsType(source, R.id.tvDoStreet, "field 'tvDoStreet'", TextView.class);
    target.tvDoTime = Utils.findRequiredViewAsType(source, R.id.tvDoTime, "field 'tvDoTime'", TextView.class);
    target.tvPuTime = Utils.findRequiredViewAsType(source, R.id.tvPuTime, "field 'tvPuTime'", TextView.class);
    target.rlData = Utils.findRequiredViewAsType(source, R.id.rlData, "field 'rlData'", RelativeLayout.class);
    target.ibCancel = Utils.findRequiredViewAsType(source, R.id.ibCancel, "field 'ibCancel'", ImageButton.class);
    target.tvTripId = Utils.findRequiredViewAsType(source, R.id.tvTripId, "field 'tvTripId'", TextView.class);
    target.tbGoing = Utils.findRequiredViewAsType(source, R.id.tbGoing, "field 'tbGoing'", ToggleButton.class);
    target.tbWillDriver = Utils.findRequiredViewAsType(source, R.id.tbWillDriver, "field 'tbWillDriver'", ToggleButton.class);
    target.tvGoing = Utils.findRequiredViewAsType(source, R.id.tvGoing, "field 'tvGoing'", TextView.class);
    target.tvWillDriver = Utils.findRequiredViewAsType(source, R.id.tvWillDriver, "field 'tvWillDriver'", TextView.class);
    target.tvDriver = Utils.findRequiredViewAsType(source, R.id.tvDriver, "field 'tvDriver'", TextView.class);
    target.llQuOnData = Utils.findRequiredViewAsType(source, R.id.llQuOnData, "field 'llQuOnData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuOnsAdapter.ViewHolder target = this.target;
    // The target is cleared before its fields, so a second unbind call throws instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view drops the holder's references to the row layout.
    target.tvTravelDate = null;
    target.tvPuCity = null;
    target.tvPuStreet = null;
    target.tvDoCity = null;
    target.tvDoStreet = null;
    target.tvDoTime = null;
    target.tvPuTime = null;
    target.rlData = null;
    target.ibCancel = null;
    target.tvTripId = null;
    target.tbGoing = null;
    target.tbWillDriver = null;
    target.tvGoing = null;
    target.tvWillDriver = null;
    target.tvDriver = null;
    target.llQuOnData = null;
  }
}
