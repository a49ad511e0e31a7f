/*
 * Connects the six @BindView fields of PastQuOns to views in the inflated layout, and later clears
 * them. The constructor looks up each view by id and expected class and assigns it to the matching
 * field. unbind sets every field back to null and may be called only once per binding.
 */
package com.renrelio.hybrid.pasttrips;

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

public class PastQuOns_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind; null afterwards marks the bindings as cleared.
   */
  private PastQuOns target;

  @UiThread
  public PastQuOns_ViewBinding(PastQuOns target, View source) {
    this.target = target;

    // A required lookup fails if the id is missing or the view is not the stated class; the quoted
    // field name identifies the field in that error.
    target.rvFutureTrips = Utils.findRequiredViewAsType(source, R.id.rvFutureTrips, "field 'rvFutureTrips'", RecyclerView.class);
    target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
    target.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ContentLoadingProgressBar.class);
    target.tvNodataLayout = Utils.findRequiredViewAsType(source, R.id.tvNodataLayout, "field 'tvNodataLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PastQuOns target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its view references after unbinding.
    target.rvFutureTrips = null;
    target.tvFragmentTitle = null;
    target.tvFragmentIndex = null;
    target.mSwipeRefreshLayout = null;
    target.mProgressBar = null;
    target.tvNodataLayout = null;
  }
}
