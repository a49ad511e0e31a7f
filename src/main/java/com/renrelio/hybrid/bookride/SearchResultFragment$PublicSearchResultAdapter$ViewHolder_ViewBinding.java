/*
 * Binds a public-transit result row, which has eight views. Besides the mode icon and label, time,
 * fare and container, it carries miles, stops and a stops-arrow text. The constructor looks each
 * one up by id in the row view and casts it to its declared type. unbind drops the same eight
 * references and throws IllegalStateException if it is called again on the same binding.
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

public class SearchResultFragment$PublicSearchResultAdapter$ViewHolder_ViewBinding implements Unbinder
{
    private SearchResultFragment.PublicSearchResultAdapter.ViewHolder target;
    
    @UiThread
    public SearchResultFragment$PublicSearchResultAdapter$ViewHolder_ViewBinding(final SearchResultFragment.PublicSearchResultAdapter.ViewHolder target, final View view) {
        this.target = target;
        // A missing id or a view of another type makes this lookup throw, naming the field in the
        // quoted text, so the row layout must keep all eight ids.
        target.ivTransitMode = Utils.findRequiredViewAsType(view, R.id.ivTransitMode, "field 'ivTransitMode'", ImageView.class);
        target.tvTrasitMode = Utils.findRequiredViewAsType(view, R.id.tvTrasitMode, "field 'tvTrasitMode'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(view, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.tvFare = Utils.findRequiredViewAsType(view, R.id.tvFare, "field 'tvFare'", TextView.class);
        target.tvMiles = Utils.findRequiredViewAsType(view, R.id.tvMiles, "field 'tvMiles'", TextView.class);
        target.tvStops = Utils.findRequiredViewAsType(view, R.id.tvStops, "field 'tvStops'", TextView.class);
        target.tvStopsArrow = Utils.findRequiredViewAsType(view, R.id.tvStopsArrow, "field 'tvStopsArrow'", TextView.class);
        target.rlData = Utils.findRequiredViewAsType(view, R.id.rlData, "field 'rlData'", RelativeLayout.class);
    }
    
    @CallSuper
    @Override
    public void unbind() {
        final SearchResultFragment.PublicSearchResultAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a repeated unbind reach the exception above.
        this.target = null;
        target.ivTransitMode = null;
        target.tvTrasitMode = null;
        target.tvTime = null;
        target.tvFare = null;
        target.tvMiles = null;
        target.tvStops = null;
        target.tvStopsArrow = null;
        target.rlData = null;
    }
}
