/*
 * Connects FutureTripDetailNew's view fields to the views of its inflated layout and wires four
 * buttons to the target's payNow, showSpecialInstruction, reCenterMap and showQRCode methods. The
 * constructor assigns each required view to the target and keeps each handler's View in a field of
 * its own. unbind clears the target's fields, then uses those kept references to remove the
 * listeners, and may run once per binding.
 */
package com.renrelio.hybrid.futuretrips;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.renrelio.hybrid.R;

/**
 * ButterKnife binding of FutureTripDetailNew's views and handlers;
 * ButterKnife.bind finds it by name.
 */
public class FutureTripDetailNew_ViewBinding implements Unbinder {
    private FutureTripDetailNew target;

    /**
     * One field per click handler; unbind needs them because the matching target fields are
     * already null when the listeners are removed.
     */
    private View btPayNowView;
    private View btnAdditionalInformationLabelView;
    private View ibReCenterMapView;
    private View ibQRCodeView;

    @UiThread
    public FutureTripDetailNew_ViewBinding(final FutureTripDetailNew target, View source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException, naming the field, when source lacks the id or
        // the view has another type, so a layout that drops one of these views fails at bind time.
        target.tvProviderName = Utils.findRequiredViewAsType(source, R.id.tvProviderName, "field 'tvProviderName'", TextView.class);
        target.tvTravelDate = Utils.findRequiredViewAsType(source, R.id.tvTravelDate, "field 'tvTravelDate'", TextView.class);
        target.tvFare = Utils.findRequiredViewAsType(source, R.id.tvFare, "field 'tvFare'", TextView.class);
        target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tvDriverName, "field 'tvDriverName'", TextView.class);
        // The pay button is looked up untyped, kept for unbind, cast to Button and given a
        // debounced handler that calls payNow; the three handlers below follow the same steps.
        view = Utils.findRequiredView(source, R.id.btPayNow, "field 'btPayNow' and method 'payNow'");
        target.btPayNow = Utils.castView(view, R.id.btPayNow, "field 'btPayNow'", Button.class);
        btPayNowView = view;
        // The debouncing listener drops any click that arrives before the re-enable step it posts
        // on the first click has run, so a fast double tap calls payNow once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.payNow();
            }
        });
        // This field keeps the underscored id form, while the button and value text beside it map
        // btn_Additional_Information_Label and tv_Additional_Information_Value to camel-case
        // fields.
        target.ll_special_instruction = Utils.findRequiredViewAsType(source, R.id.ll_special_instruction, "field 'll_special_instruction'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_Additional_Information_Label, "field 'btnAdditionalInformationLabel' and method 'showSpecialInstruction'");
        target.btnAdditionalInformationLabel = Utils.castView(view, R.id.btn_Additional_Information_Label, "field 'btnAdditionalInformationLabel'", Button.class);
        btnAdditionalInformationLabelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showSpecialInstruction();
            }
        });
        target.tvAdditionalInformationValue = Utils.findRequiredViewAsType(source, R.id.tv_Additional_Information_Value, "field 'tvAdditionalInformationValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ibReCenterMap, "field 'ibReCenterMap' and method 'reCenterMap'");
        target.ibReCenterMap = Utils.castView(view, R.id.ibReCenterMap, "field 'ibReCenterMap'", ImageButton.class);
        ibReCenterMapView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reCenterMap();
            }
        });
        target.rlRating = Utils.findRequiredViewAsType(source, R.id.rlRating, "field 'rlRating'", RelativeLayout.class);
        target.ivBookTripOnCall = Utils.findRequiredViewAsType(source, R.id.ivBookTripOnCall, "field 'ivBookTripOnCall'", CircularImageView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", AppCompatRatingBar.class);
        view = Utils.findRequiredView(source, R.id.ibQRCode, "field 'ibQRCode' and method 'showQRCode'");
        target.ibQRCode = Utils.castView(view, R.id.ibQRCode, "field 'ibQRCode'", ImageButton.class);
        ibQRCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showQRCode();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FutureTripDetailNew target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvProviderName = null;
        target.tvTravelDate = null;
        target.tvFare = null;
        target.tvDriverName = null;
        target.btPayNow = null;
        target.ll_special_instruction = null;
        target.btnAdditionalInformationLabel = null;
        target.tvAdditionalInformationValue = null;
        target.ibReCenterMap = null;
        target.rlRating = null;
        target.ivBookTripOnCall = null;
        target.ratingBar = null;
        target.ibQRCode = null;

        // Removing the listeners drops each handler's captured reference to the target, so views
        // that outlive the fragment do not keep it reachable.
        btPayNowView.setOnClickListener(null);
        btPayNowView = null;
        btnAdditionalInformationLabelView.setOnClickListener(null);
        btnAdditionalInformationLabelView = null;
        ibReCenterMapView.setOnClickListener(null);
        ibReCenterMapView = null;
        ibQRCodeView.setOnClickListener(null);
        ibQRCodeView = null;
    }
}
