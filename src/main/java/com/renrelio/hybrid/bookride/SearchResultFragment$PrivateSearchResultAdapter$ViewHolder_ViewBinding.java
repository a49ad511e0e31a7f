/*
 * Binds a private-trip result row. The constructor finds six views by id inside the row's root
 * view, casts each to its declared type and stores it in the holder. unbind sets the same six
 * fields back to null, and each binding can be unbound only once.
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

public class SearchResultFragment$PrivateSearchResultAdapter$ViewHolder_ViewBinding implements Unbinder
{
    private SearchResultFragment.PrivateSearchResultAdapter.ViewHolder target;
    
    @UiThread
    public SearchResultFragment$PrivateSearchResultAdapter$ViewHolder_ViewBinding(final SearchResultFragment.PrivateSearchResultAdapter.ViewHolder target, final View view) {
        this.target = target;
        // findRequiredViewAsType throws, naming the quoted field, when the id is missing from the
        // row layout or the view has another type, so every id here must exist in that layout.
        target.ivTransitMode = Utils.findRequiredViewAsType(view, R.id.ivTransitMode, "field 'ivTransitMode'", ImageView.class);
        target.tvTrasitMode = Utils.findRequiredViewAsType(view, R.id.tvTrasitMode, "field 'tvTrasitMode'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(view, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.tvFare = Utils.findRequiredViewAsType(view, R.id.tvFare, "field 'tvFare'", TextView.class);
        target.tvDistance = Utils.findRequiredViewAsType(view, R.id.tvDistance, "field 'tvDistance'", TextView.class);
        target.rlData = Utils.findRequiredViewAsType(view, R.id.rlData, "field 'rlData'", RelativeLayout.class);
    }
    
    @CallSuper
    @Override
    public void unbind() {
        final SearchResultFragment.PrivateSearchResultAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before the fields makes a second unbind fail at the check above.
        this.target = null;
        target.ivTransitMode = null;
        target.tvTrasitMode = null;
        target.tvTime = null;
        target.tvFare = null;
        target.tvDistance = null;
        target.rlData = null;
    }
}
