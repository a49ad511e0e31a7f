/*
 * Binds BusPassDetail's annotated view fields. The constructor looks up each id in the inflated
 * view and assigns it to the matching fragment field, and unbind clears those fields again.
 * BusPassDetail's onCreateView calls ButterKnife.bind, which runs this constructor before any of
 * those views are used.
 */
package com.renrelio.hybrid.futuretrips;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class BusPassDetail_ViewBinding implements Unbinder {
    private BusPassDetail target;

    @UiThread
    public BusPassDetail_ViewBinding(BusPassDetail target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name is used in that error.
        target.tvTravelDate = Utils.findRequiredViewAsType(source, R.id.tvTravelDate, "field 'tvTravelDate'", TextView.class);
        target.tvTravelDateBig = Utils.findRequiredViewAsType(source, R.id.tvTravelDateBig, "field 'tvTravelDateBig'", TextView.class);
        target.tvTravelTime = Utils.findRequiredViewAsType(source, R.id.tvTravelTime, "field 'tvTravelTime'", TextView.class);
        target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
        target.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
        target.tvTravelDays = Utils.findRequiredViewAsType(source, R.id.tvTravelDays, "field 'tvTravelDays'", TextView.class);
        target.tvPassType = Utils.findRequiredViewAsType(source, R.id.tvPassType, "field 'tvPassType'", TextView.class);
        target.ivPassImages = Utils.findRequiredViewAsType(source, R.id.ivPassImages, "field 'ivPassImages'", ImageView.class);
        target.llTripData = Utils.findRequiredViewAsType(source, R.id.llTripData, "field 'llTripData'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final BusPassDetail target = this.target;
        // A second unbind throws, because target is nulled on the first call before the fields are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTravelDate = null;
        target.tvTravelDateBig = null;
        target.tvTravelTime = null;
        target.tvFragmentTitle = null;
        target.tvFragmentIndex = null;
        target.tvTravelDays = null;
        target.tvPassType = null;
        target.ivPassImages = null;
        target.llTripData = null;
    }
}
