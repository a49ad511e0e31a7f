/*
 * Connects the six views of a PublicSearchResultAdapter row holder to their layout ids, and later
 * clears them. The constructor finds each view under the given root and stores it in the holder's
 * fields. unbind drops those references and may run only once for each binding.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class LyftRideSelectFragment$PublicSearchResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is set to null by unbind, and that null marks the binding as
   * cleared.
   */
  private LyftRideSelectFragment.PublicSearchResultAdapter.ViewHolder target;

  @UiThread
  public LyftRideSelectFragment$PublicSearchResultAdapter$ViewHolder_ViewBinding(
      LyftRideSelectFragment.PublicSearchResultAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the field if the id is missing
    // from the row layout or is not a TextView. The quoted string exists only for that message.
    target.tvTrasitMode = Utils.findRequiredViewAsType(source, R.id.tvTrasitMode, "field 'tvTrasitMode'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvFare = Utils.findRequiredViewAsType(source, R.id.tvFare, "field 'tvFare'", TextView.class);
    target.tvStops = Utils.findRequiredViewAsType(source, R.id.tvStops, "field 'tvStops'", TextView.class);
    target.tvStopsArrow = Utils.findRequiredViewAsType(source, R.id.tvStopsArrow, "field 'tvStopsArrow'", TextView.class);
    target.rlData = Utils.findRequiredViewAsType(source, R.id.rlData, "field 'rlData'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LyftRideSelectFragment.PublicSearchResultAdapter.ViewHolder target = this.target;
    // A second unbind on the same binding ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that any later call hits the check above.
    this.target = null;

    target.tvTrasitMode = null;
    target.tvTime = null;
    target.tvFare = null;
    target.tvStops = null;
    target.tvStopsArrow = null;
    target.rlData = null;
  }
}
