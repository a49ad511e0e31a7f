/*
 * Binds a QuOn result row, which holds two parallel sets of views. One set is the shared mode
 * icon, label, time, fare, distance and rlData container; the other is a second icon and the
 * rlDataQuOn container. The constructor looks up all eight by id in the row view and casts them.
 * unbind nulls them again and throws IllegalStateException when the binding was already cleared.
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

public class SearchResultFragment$QuOnSearchResultAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchResultFragment.QuOnSearchResultAdapter.ViewHolder target;

    @UiThread
    public SearchResultFragment$QuOnSearchResultAdapter$ViewHolder_ViewBinding(final SearchResultFragment.QuOnSearchResultAdapter.ViewHolder target, final View view) {
        this.target = target;
        target.ivTransitMode = Utils.findRequiredViewAsType(view, R.id.ivTransitMode, "field 'ivTransitMode'", ImageView.class);
        // The QuOn icon here and rlDataQuOn below are required lookups like the rest, so a row
        // layout without either id fails while binding.
        target.ivTransitModeQuOn = Utils.findRequiredViewAsType(view, R.id.ivTransitModeQuOn, "field 'ivTransitModeQuOn'", ImageView.class);
        target.tvTrasitMode = Utils.findRequiredViewAsType(view, R.id.tvTrasitMode, "field 'tvTrasitMode'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(view, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.tvFare = Utils.findRequiredViewAsType(view, R.id.tvFare, "field 'tvFare'", TextView.class);
        target.tvDistance = Utils.findRequiredViewAsType(view, R.id.tvDistance, "field 'tvDistance'", TextView.class);
        target.rlData = Utils.findRequiredViewAsType(view, R.id.rlData, "field 'rlData'", RelativeLayout.class);
        target.rlDataQuOn = Utils.findRequiredViewAsType(view, R.id.rlDataQuOn, "field 'rlDataQuOn'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        final SearchResultFragment.QuOnSearchResultAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields so that only the first unbind gets past the null
        // check.
        this.target = null;
        target.ivTransitMode = null;
        target.ivTransitModeQuOn = null;
        target.tvTrasitMode = null;
        target.tvTime = null;
        target.tvFare = null;
        target.tvDistance = null;
        target.rlData = null;
        target.rlDataQuOn = null;
    }
}
