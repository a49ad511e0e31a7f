/*
 * Connects the six views of one public-search result row to the adapter's ViewHolder fields, and
 * later disconnects them. The constructor looks up each view by id in the row layout and stores it
 * on the holder. unbind sets the same fields to null and drops the holder reference, so each
 * binding can be released only once.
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

public class MultiModalLyftRideSelectFragment$PublicSearchResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MultiModalLyftRideSelectFragment.PublicSearchResultAdapter.ViewHolder target;

  @UiThread
  public MultiModalLyftRideSelectFragment$PublicSearchResultAdapter$ViewHolder_ViewBinding(MultiModalLyftRideSelectFragment.PublicSearchResultAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails at construction if the row layout lacks the id or the view is
    // not of the given class, so the layout and the field types must stay in step.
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
    MultiModalLyftRideSelectFragment.PublicSearchResultAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTrasitMode = null;
    target.tvTime = null;
    target.tvFare = null;
    target.tvStops = null;
    target.tvStopsArrow = null;
    target.rlData = null;
  }
}
