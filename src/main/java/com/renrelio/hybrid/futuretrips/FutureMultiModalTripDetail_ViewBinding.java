/*
 * Connects FutureMultiModalTripDetail's view fields to the views of its inflated layout and wires
 * the QR-code button to showQRCode. The constructor looks up each required view by id and assigns
 * it to the target. unbind reverses this by clearing every field and the one click listener, and
 * it may run only once per binding.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.renrelio.hybrid.R;

/**
 * ButterKnife binding of FutureMultiModalTripDetail's views and handlers;
 * ButterKnife.bind finds it by name.
 */
public class FutureMultiModalTripDetail_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the binding as already cleared.
     */
    private FutureMultiModalTripDetail target;

    /**
     * Keeps its own reference to the QR-code button because unbind nulls target.ibQRCode before it
     * removes the listener.
     */
    private View ibQRCodeView;

    @UiThread
    public FutureMultiModalTripDetail_ViewBinding(final FutureMultiModalTripDetail target, View source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException, naming the field from the quoted text, when
        // source lacks the id or the view has another type. A layout missing any of these views
        // therefore fails at bind time.
        target.ivBookTripOnCall = Utils.findRequiredViewAsType(source, R.id.ivBookTripOnCall, "field 'ivBookTripOnCall'", CircularImageView.class);
        target.tvFare = Utils.findRequiredViewAsType(source, R.id.tvFare, "field 'tvFare'", TextView.class);
        target.tvPaymentStatus = Utils.findRequiredViewAsType(source, R.id.tvPaymentStatus, "field 'tvPaymentStatus'", TextView.class);
        target.tvTravelDate = Utils.findRequiredViewAsType(source, R.id.tvTravelDate, "field 'tvTravelDate'", TextView.class);
        target.tvProviderName = Utils.findRequiredViewAsType(source, R.id.tvProviderName, "field 'tvProviderName'", TextView.class);
        target.tvNotesLabel = Utils.findRequiredViewAsType(source, R.id.tvNotesLabel, "field 'tvNotesLabel'", TextView.class);
        target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tvNotes, "field 'tvNotes'", TextView.class);
        target.tvMobility = Utils.findRequiredViewAsType(source, R.id.tvMobility, "field 'tvMobility'", TextView.class);
        target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tvDriverName, "field 'tvDriverName'", TextView.class);
        target.tvDriverTrips = Utils.findRequiredViewAsType(source, R.id.tvDriverTrips, "field 'tvDriverTrips'", TextView.class);
        target.tvProviderTrips = Utils.findRequiredViewAsType(source, R.id.tvProviderTrips, "field 'tvProviderTrips'", TextView.class);
        target.tvTravelDays = Utils.findRequiredViewAsType(source, R.id.tvTravelDays, "field 'tvTravelDays'", TextView.class);
        // Some field names differ from their layout ids: tvFragmentTitle and tvFragmentIndex come
        // from fragment_title and fragment_index, llMultiModalContainer from llTripData, and
        // rlDriverDetail from rlTripDriver. Renaming an id means updating this binding too.
        target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
        target.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
        target.llMultiModalContainer = Utils.findRequiredViewAsType(source, R.id.llTripData, "field 'llMultiModalContainer'", LinearLayout.class);
        target.rlMobilityLabel = Utils.findRequiredViewAsType(source, R.id.rlMobilityLabel, "field 'rlMobilityLabel'", RelativeLayout.class);
        target.rlMobility = Utils.findRequiredViewAsType(source, R.id.rlMobility, "field 'rlMobility'", RelativeLayout.class);
        target.rlRating = Utils.findRequiredViewAsType(source, R.id.rlRating, "field 'rlRating'", RelativeLayout.class);
        target.rlDriverDetail = Utils.findRequiredViewAsType(source, R.id.rlTripDriver, "field 'rlDriverDetail'", RelativeLayout.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", AppCompatRatingBar.class);
        target.rlNotes = Utils.findRequiredViewAsType(source, R.id.rlNotes, "field 'rlNotes'", RelativeLayout.class);
        target.rlNotesLabel = Utils.findRequiredViewAsType(source, R.id.rlNotesLabel, "field 'rlNotesLabel'", RelativeLayout.class);
        target.btPayNow = Utils.findRequiredViewAsType(source, R.id.btPayNow, "field 'btPayNow'", Button.class);
        // The QR button is first found untyped, so the same View can be kept in ibQRCodeView for
        // unbind and given the click handler; castView then checks that it is an ImageButton.
        view = Utils.findRequiredView(source, R.id.ibQRCode, "field 'ibQRCode' and method 'showQRCode'");
        target.ibQRCode = Utils.castView(view, R.id.ibQRCode, "field 'ibQRCode'", ImageButton.class);
        ibQRCodeView = view;
        // The debouncing listener drops any click that arrives before the re-enable step it posts
        // on the first click has run, so a quick double tap calls showQRCode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showQRCode();
            }
        });
        target.btEdit = Utils.findRequiredViewAsType(source, R.id.btEdit, "field 'btEdit'", TextView.class);
        target.btAddMobility = Utils.findRequiredViewAsType(source, R.id.btAddMobility, "field 'btAddMobility'", FloatingActionButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FutureMultiModalTripDetail target = this.target;
        // A second call throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBookTripOnCall = null;
        target.tvFare = null;
        target.tvPaymentStatus = null;
        target.tvTravelDate = null;
        target.tvProviderName = null;
        target.tvNotesLabel = null;
        target.tvNotes = null;
        target.tvMobility = null;
        target.tvDriverName = null;
        target.tvDriverTrips = null;
        target.tvProviderTrips = null;
        target.tvTravelDays = null;
        target.tvFragmentTitle = null;
        target.tvFragmentIndex = null;
        target.llMultiModalContainer = null;
        target.rlMobilityLabel = null;
        target.rlMobility = null;
        target.rlRating = null;
        target.rlDriverDetail = null;
        target.ratingBar = null;
        target.rlNotes = null;
        target.rlNotesLabel = null;
        target.btPayNow = null;
        target.ibQRCode = null;
        target.btEdit = null;
        target.btAddMobility = null;

        // Removing the listener drops the handler's captured reference to the target, so a view
        // that outlives the fragment does not keep it reachable.
        ibQRCodeView.setOnClickListener(null);
        ibQRCodeView = null;
    }
}
