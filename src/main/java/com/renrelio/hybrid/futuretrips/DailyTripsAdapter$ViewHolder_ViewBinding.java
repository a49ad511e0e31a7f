/*
 * Connects DailyTripsAdapter.ViewHolder to the views of its row. The constructor finds each
 * required child view of the inflated row by id, checks it against the expected widget class, and
 * stores it in the matching holder field. unbind later clears those fields again, and it may run
 * only once for each binding.
 */
package com.renrelio.hybrid.futuretrips;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class DailyTripsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills. It becomes null once unbind has run, which is how a
   * second unbind call is detected.
   */
  private DailyTripsAdapter.ViewHolder target;

  @UiThread
  public DailyTripsAdapter$ViewHolder_ViewBinding(DailyTripsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or the view has another class, and the
    // message names the field. The layout and the field types must therefore stay in step.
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
    target.btItinerary = Utils.findRequiredViewAsType(source, R.id.btItinerary, "field 'btItinerary'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyTripsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views so that any later unbind call fails the check above.
    this.target = null;

    // Nulling every view lets the holder drop its references to the row's views; the holder must
    // not use them afterwards.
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
    target.btItinerary = null;
  }
}
