/*
 * Connects one pass row's view holder to the views of its row layout and later releases them. The
 * constructor looks up five views by id in the source view and stores each one, with its expected
 * type, in the holder's fields. Unbind clears the holder reference first and then nulls those
 * fields, so a second unbind call finds no target and throws.
 */
package com.renrelio.hybrid.futuretrips;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class BusPasses$DailyPassesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BusPasses.DailyPassesAdapter.ViewHolder target;

  @UiThread
  public BusPasses$DailyPassesAdapter$ViewHolder_ViewBinding(
      BusPasses.DailyPassesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another type, fails here with a message
    // naming the field.
    target.tvTravelDate = Utils.findRequiredViewAsType(source, R.id.tvTravelDate, "field 'tvTravelDate'", TextView.class);
    target.tvTravelDay = Utils.findRequiredViewAsType(source, R.id.tvTravelDay, "field 'tvTravelDay'", TextView.class);
    target.tvTripId = Utils.findRequiredViewAsType(source, R.id.tvTripId, "field 'tvTripId'", TextView.class);
    target.ivPassImages = Utils.findRequiredViewAsType(source, R.id.ivPassImages, "field 'ivPassImages'", ImageView.class);
    target.rlData = Utils.findRequiredViewAsType(source, R.id.rlData, "field 'rlData'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusPasses.DailyPassesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTravelDate = null;
    target.tvTravelDay = null;
    target.tvTripId = null;
    target.ivPassImages = null;
    target.rlData = null;
  }
}
