/*
 * Connects a SelectFundingSourceFragment to its inflated layout through Butter Knife's Unbinder
 * contract. The constructor finds each required view in source, stores it in a field of the
 * fragment, and attaches debounced click listeners that forward taps on the next and second close
 * buttons to onNextClick and onClose2BtnClick. unbind undoes both steps and works once per
 * binding; the target field is the only record of whether it has run.
 */
package com.renrelio.hybrid.bookride;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class SelectFundingSourceFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, so null here means the bindings are already
     * cleared.
     */
    private SelectFundingSourceFragment target;

    /**
     * Clickable views are kept here only so unbind can detach their listeners.
     */
    private View btnNextView;
    private View ivClose2View;

    @UiThread
    public SelectFundingSourceFragment_ViewBinding(final SelectFundingSourceFragment target, View source) {
        this.target = target;

        View view;
        target.iv_profilePics = Utils.findRequiredViewAsType(source, R.id.iv_profilePics, "field 'iv_profilePics'", ImageView.class);
        target.ll_RydeLogMobility = Utils.findRequiredViewAsType(source, R.id.ll_RydeLogMobility, "field 'll_RydeLogMobility'", LinearLayout.class);
        // The funding-source group and its empty-state text are looked up under the rgTripPurpose
        // and tv_no_trip_purpose ids, so the layout must define those ids.
        target.rgFundingSource = Utils.findRequiredViewAsType(source, R.id.rgTripPurpose, "field 'rgFundingSource'", RadioGroup.class);
        target.tv_no_fundingSource = Utils.findRequiredViewAsType(source, R.id.tv_no_trip_purpose, "field 'tv_no_fundingSource'", TextView.class);
        target.tvScreenTitle = Utils.findRequiredViewAsType(source, R.id.tvScreenTitle, "field 'tvScreenTitle'", TextView.class);
        btnNextView = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClick'");
        btnNextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivClose2, "method 'onClose2BtnClick'");
        ivClose2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClose2BtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectFundingSourceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_profilePics = null;
        target.ll_RydeLogMobility = null;
        target.rgFundingSource = null;
        target.tv_no_fundingSource = null;
        target.tvScreenTitle = null;

        btnNextView.setOnClickListener(null);
        btnNextView = null;
        ivClose2View.setOnClickListener(null);
        ivClose2View = null;
    }
}
