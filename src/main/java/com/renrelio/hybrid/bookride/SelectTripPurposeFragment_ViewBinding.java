/*
 * Connects a SelectTripPurposeFragment to its inflated layout, filling the fragment's @BindView
 * fields and @OnClick handlers when ButterKnife.bind runs in onCreateView. The constructor stores
 * the four required views in the fragment and gives the next and second close buttons debounced
 * listeners that call onNextClick and onClose2BtnClick. unbind clears those fields and listeners
 * and may run only once.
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

public class SelectTripPurposeFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind throws rather than clearing again.
     */
    private SelectTripPurposeFragment target;

    private View btnNextView;
    private View ivClose2View;

    @UiThread
    public SelectTripPurposeFragment_ViewBinding(final SelectTripPurposeFragment target, View source) {
        this.target = target;

        View view;
        target.iv_profilePics = Utils.findRequiredViewAsType(source, R.id.iv_profilePics, "field 'iv_profilePics'", ImageView.class);
        target.ll_RydeLogMobility = Utils.findRequiredViewAsType(source, R.id.ll_RydeLogMobility, "field 'll_RydeLogMobility'", LinearLayout.class);
        // rgTripPurpose must exist before SetTripPurpose adds buttons to it; this holds because
        // binding comes before that call in onCreateView.
        target.rgTripPurpose = Utils.findRequiredViewAsType(source, R.id.rgTripPurpose, "field 'rgTripPurpose'", RadioGroup.class);
        target.tv_no_trip_purpose = Utils.findRequiredViewAsType(source, R.id.tv_no_trip_purpose, "field 'tv_no_trip_purpose'", TextView.class);
        btnNextView = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClick'");
        // Debounced, so a second tap that arrives before the first has been processed does not run
        // onNextClick and its screen change again.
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
        SelectTripPurposeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_profilePics = null;
        target.ll_RydeLogMobility = null;
        target.rgTripPurpose = null;
        target.tv_no_trip_purpose = null;

        // Detaching listeners first stops the views from keeping the fragment alive through the
        // anonymous listener classes.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        ivClose2View.setOnClickListener(null);
        ivClose2View = null;
    }
}
