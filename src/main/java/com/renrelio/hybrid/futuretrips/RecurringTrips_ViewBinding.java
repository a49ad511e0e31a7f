/*
 * Binds the RecurringTrips fragment's seven view fields to views in its layout and clears them in
 * unbind. Two fields have names that differ from their ids: tvFragmentTitle is R.id.fragment_title
 * and tvFragmentIndex is R.id.fragment_index. The progress bar bound here is the one the adapter's
 * cancel tasks show and hide, so it is null once unbind has run.
 */
package com.renrelio.hybrid.futuretrips;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class RecurringTrips_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; null marks the bindings as cleared.
   */
  private RecurringTrips target;

  @UiThread
  public RecurringTrips_ViewBinding(RecurringTrips target, View source) {
    this.target = target;

    // Each view is required, so a layout without one of these ids, or with a view of another type,
    // throws while binding.
    target.rvFutureTrips = Utils.findRequiredViewAsType(source, R.id.rvFutureTrips, "field 'rvFutureTrips'", RecyclerView.class);
    target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
    target.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ContentLoadingProgressBar.class);
    target.tvNodataLayout = Utils.findRequiredViewAsType(source, R.id.tvNodataLayout, "field 'tvNodataLayout'", ConstraintLayout.class);
    target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecurringTrips target = this.target;
    // Guards against a second unbind, which would otherwise pass unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFutureTrips = null;
    target.tvFragmentTitle = null;
    target.tvFragmentIndex = null;
    target.mSwipeRefreshLayout = null;
    target.mProgressBar = null;
    target.tvNodataLayout = null;
    target.tv_nodata = null;
  }
}
