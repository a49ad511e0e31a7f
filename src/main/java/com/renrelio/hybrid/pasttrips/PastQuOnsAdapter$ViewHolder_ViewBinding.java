/*
 * Binds every view field of a list row holder to the row's inflated layout by id, and releases
 * those references when unbound. The constructor looks up all sixteen views in one pass, so each
 * one must exist in the row layout with the widget type named here. unbind() nulls the same
 * sixteen fields and works only once per binding.
 */
package com.renrelio.hybrid.pasttrips;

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

public class PastQuOnsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PastQuOnsAdapter.ViewHolder target;

  @UiThread
  public PastQuOnsAdapter$ViewHolder_ViewBinding(PastQuOnsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // If an id is missing or its view is of another class, the lookup stops binding with an
    // exception that carries the quoted field text. A layout change must therefore keep every one
    // of these ids and their types.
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
    PastQuOnsAdapter.ViewHolder target = this.target;
    // A second unbind() fails here, because the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before any field is cleared, so this binding cannot be used again
    // whatever happens below.
    this.target = null;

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
