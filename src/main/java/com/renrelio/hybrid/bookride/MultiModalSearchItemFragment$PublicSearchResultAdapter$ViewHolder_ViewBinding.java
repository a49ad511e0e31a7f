/*
 * Connects the six views of one search-result row to the holder's fields and releases them again.
 * The constructor looks up each view by id in the row's root view and assigns it. unbind first
 * clears the stored holder and then nulls every field, so a second unbind throws.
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

public class MultiModalSearchItemFragment$PublicSearchResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MultiModalSearchItemFragment.PublicSearchResultAdapter.ViewHolder target;

  @UiThread
  public MultiModalSearchItemFragment$PublicSearchResultAdapter$ViewHolder_ViewBinding(
      MultiModalSearchItemFragment.PublicSearchResultAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the row layout or the view has
    // another type; the quoted text names the field in that error.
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
    MultiModalSearchItemFragment.PublicSearchResultAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is cleared before the fields, so the check above catches any repeat
    // call.
    this.target = null;

    target.tvTrasitMode = null;
    target.tvTime = null;
    target.tvFare = null;
    target.tvStops = null;
    target.tvStopsArrow = null;
    target.rlData = null;
  }
}
