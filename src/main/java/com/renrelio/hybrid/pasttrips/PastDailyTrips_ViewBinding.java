/*
 * Wires the views of a PastDailyTrips screen into its fields and clears them again. The
 * constructor looks up each required view under the given root and casts it to its field's type.
 * unbind() nulls the same fields so the screen stops holding its views, and it may run only once
 * per binding.
 */
package com.renrelio.hybrid.pasttrips;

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

/**
 * ButterKnife binding of PastDailyTrips's views;
 * ButterKnife.bind finds it by name.
 */
public class PastDailyTrips_ViewBinding implements Unbinder {
    /**
     * The screen being bound. It becomes null once unbind() has run, which is how a second
     * unbind() is detected.
     */
    private PastDailyTrips target;

    @UiThread
    public PastDailyTrips_ViewBinding(PastDailyTrips target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has another type.
        // The quoted text names the field in that error message.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.tvNodataLayout = Utils.findRequiredViewAsType(source, R.id.tvNodataLayout, "field 'tvNodataLayout'", ConstraintLayout.class);
        target.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
        target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
        target.rvFutureTrips = Utils.findRequiredViewAsType(source, R.id.rvFutureTrips, "field 'rvFutureTrips'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ContentLoadingProgressBar.class);
        target.rlItineraryParent = Utils.findRequiredViewAsType(source, R.id.rl_itinerary_parent, "field 'rlItineraryParent'", RelativeLayout.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
        target.llItineraryData = Utils.findRequiredViewAsType(source, R.id.llItineraryData, "field 'llItineraryData'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading and nulling this.target before clearing anything makes a repeat call fail with
        // IllegalStateException instead of clearing a screen twice.
        PastDailyTrips target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each view field lets the views be garbage collected while the screen object
        // itself lives on.
        target.mSwipeRefreshLayout = null;
        target.tvNodataLayout = null;
        target.tvFragmentIndex = null;
        target.tvFragmentTitle = null;
        target.rvFutureTrips = null;
        target.mProgressBar = null;
        target.rlItineraryParent = null;
        target.ivClose = null;
        target.llItineraryData = null;
    }
}
