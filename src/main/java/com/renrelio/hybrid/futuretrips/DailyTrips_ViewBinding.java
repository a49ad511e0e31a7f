/*
 * Fills the view fields of the DailyTrips fragment from its inflated layout and later clears them.
 * The constructor looks up these views by id: the trip list, title and index texts, swipe-refresh
 * container, progress bar, no-data layout and itinerary panel. unbind drops them and may run only
 * once for each binding.
 */
package com.renrelio.hybrid.futuretrips;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class DailyTrips_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, so a repeated call throws.
   */
  private DailyTrips target;

  @UiThread
  public DailyTrips_ViewBinding(DailyTrips target, View source) {
    this.target = target;

    // Each view is required: a missing id or a wrong widget class makes the lookup throw, with the
    // field named in its message.
    target.rvFutureTrips = Utils.findRequiredViewAsType(source, R.id.rvFutureTrips, "field 'rvFutureTrips'", RecyclerView.class);
    // The field names differ from their ids here: tvFragmentTitle comes from fragment_title and
    // tvFragmentIndex from fragment_index. Renaming an id means changing it in these calls.
    target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
    target.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // DailyTripsAdapter shows and hides this bar around its ride-log cancel request, so that code
    // needs this binding to have run.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ContentLoadingProgressBar.class);
    target.tvNodataLayout = Utils.findRequiredViewAsType(source, R.id.tvNodataLayout, "field 'tvNodataLayout'", ConstraintLayout.class);
    target.rlItineraryParent = Utils.findRequiredViewAsType(source, R.id.rl_itinerary_parent, "field 'rlItineraryParent'", RelativeLayout.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.llItineraryData = Utils.findRequiredViewAsType(source, R.id.llItineraryData, "field 'llItineraryData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyTrips target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, any code that still reads them, such as the adapter's progress
    // bar calls, gets null.
    target.rvFutureTrips = null;
    target.tvFragmentTitle = null;
    target.tvFragmentIndex = null;
    target.mSwipeRefreshLayout = null;
    target.mProgressBar = null;
    target.tvNodataLayout = null;
    target.rlItineraryParent = null;
    target.ivClose = null;
    target.llItineraryData = null;
  }
}
