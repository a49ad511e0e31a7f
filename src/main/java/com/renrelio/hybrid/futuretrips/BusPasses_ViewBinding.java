/*
 * Binds the bus-pass fragment to the views of its layout and releases them again. The constructor
 * looks up eight views by id in the source view and writes them into the fragment's fields. Unbind
 * drops its own target reference before nulling those fields, so it can run only once and a repeat
 * call throws.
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

public class BusPasses_ViewBinding implements Unbinder {
  private BusPasses target;

  @UiThread
  public BusPasses_ViewBinding(BusPasses target, View source) {
    this.target = target;

    target.rvFutureTrips = Utils.findRequiredViewAsType(source, R.id.rvFutureTrips, "field 'rvFutureTrips'", RecyclerView.class);
    target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
    target.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNoData'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ContentLoadingProgressBar.class);
    target.tvNodataLayout = Utils.findRequiredViewAsType(source, R.id.tvNodataLayout, "field 'tvNodataLayout'", ConstraintLayout.class);
    // The header is bound as a plain View, so unlike the typed lookups above no type check applies
    // to it.
    target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BusPasses target = this.target;
    // A null target means unbind has already run; because the reference is cleared before the
    // fields, any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFutureTrips = null;
    target.tvFragmentTitle = null;
    target.tvFragmentIndex = null;
    target.tvNoData = null;
    target.mSwipeRefreshLayout = null;
    target.mProgressBar = null;
    target.tvNodataLayout = null;
    target.header = null;
  }
}
