/*
 * Connects a private-result row's holder to its views. The constructor looks up the transit icon,
 * the mode, time, fare and distance texts and the clickable row layout inside the row view, and
 * stores each one, already cast, on the holder. unbind releases them again and may run only once
 * per binding.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class MultiLegSearchResultFragment$PrivateSearchResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MultiLegSearchResultFragment.PrivateSearchResultAdapter.ViewHolder target;

  @UiThread
  public MultiLegSearchResultFragment$PrivateSearchResultAdapter$ViewHolder_ViewBinding(MultiLegSearchResultFragment.PrivateSearchResultAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup finds the id inside the given row view and casts it to the named widget
    // class. The quoted field name appears in the error raised when that view is missing.
    target.ivTransitMode = Utils.findRequiredViewAsType(source, R.id.ivTransitMode, "field 'ivTransitMode'", ImageView.class);
    target.tvTrasitMode = Utils.findRequiredViewAsType(source, R.id.tvTrasitMode, "field 'tvTrasitMode'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvFare = Utils.findRequiredViewAsType(source, R.id.tvFare, "field 'tvFare'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.rlData = Utils.findRequiredViewAsType(source, R.id.rlData, "field 'rlData'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiLegSearchResultFragment.PrivateSearchResultAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so a second call finds null and throws instead of
    // repeating the release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTransitMode = null;
    target.tvTrasitMode = null;
    target.tvTime = null;
    target.tvFare = null;
    target.tvDistance = null;
    target.rlData = null;
  }
}
