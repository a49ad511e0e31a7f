/*
 * Connects PastTripDetail's @BindView fields to the views of an inflated layout and wires the
 * ibQRCode click to showQRCode. The constructor looks up each view by id and type, and a missing
 * or mistyped view fails at once with an exception naming the field. unbind reverses this: it
 * clears the fields and the click listener, so the fragment holds no views afterwards. The object
 * is single-use, because a second unbind throws IllegalStateException.
 */
package com.renrelio.hybrid.pasttrips;

import android.view.View;
import android.widget.ImageButton;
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

public class PastTripDetail_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private PastTripDetail target;

  /**
   * Kept only so unbind can remove the click listener after the target's field is cleared.
   */
  private View ibQRCodeView;

  @UiThread
  public PastTripDetail_ViewBinding(final PastTripDetail target, View source) {
    this.target = target;

    View view;
    target.tvTravelDate = Utils.findRequiredViewAsType(source, R.id.tvTravelDate, "field 'tvTravelDate'", TextView.class);
    target.tvPuCity = Utils.findRequiredViewAsType(source, R.id.tvPuCity, "field 'tvPuCity'", TextView.class);
    target.tvPuStreet = Utils.findRequiredViewAsType(source, R.id.tvPuStreet, "field 'tvPuStreet'", TextView.class);
    target.tvDoCity = Utils.findRequiredViewAsType(source, R.id.tvDoCity, "field 'tvDoCity'", TextView.class);
    target.tvDoStreet = Utils.findRequiredViewAsType(source, R.id.tvDoStreet, "field 'tvDoStreet'", TextView.class);
    target.tvDoTime = Utils.findRequiredViewAsType(source, R.id.tvDoTime, "field 'tvDoTime'", TextView.class);
    target.tvPuTime = Utils.findRequiredViewAsType(source, R.id.tvPuTime, "field 'tvPuTime'", TextView.class);
    target.btEdit = Utils.findRequiredViewAsType(source, R.id.btEdit, "field 'btEdit'", TextView.class);
    target.btAddMobility = Utils.findRequiredViewAsType(source, R.id.btAddMobility, "field 'btAddMobility'", FloatingActionButton.class);
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tvDriverName, "field 'tvDriverName'", TextView.class);
    target.tvTravelDays = Utils.findRequiredViewAsType(source, R.id.tvTravelDays, "field 'tvTravelDays'", TextView.class);
    target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.fragment_title, "field 'tvFragmentTitle'", TextView.class);
    target.tvFragmentIndex = Utils.findRequiredViewAsType(source, R.id.fragment_index, "field 'tvFragmentIndex'", TextView.class);
    target.rlDriverDetail = Utils.findRequiredViewAsType(source, R.id.rlTripDriver, "field 'rlDriverDetail'", RelativeLayout.class);
    target.ibTracker = Utils.findRequiredViewAsType(source, R.id.ibMap, "field 'ibTracker'", ImageButton.class);
    target.tvFare = Utils.findRequiredViewAsType(source, R.id.tvFare, "field 'tvFare'", TextView.class);
    target.tvPaymentStatus = Utils.findRequiredViewAsType(source, R.id.tvPaymentStatus, "field 'tvPaymentStatus'", TextView.class);
    target.tvMobility = Utils.findRequiredViewAsType(source, R.id.tvMobility, "field 'tvMobility'", TextView.class);
    target.rlMobilityLabel = Utils.findRequiredViewAsType(source, R.id.rlMobilityLabel, "field 'rlMobilityLabel'", RelativeLayout.class);
    target.rlMobility = Utils.findRequiredViewAsType(source, R.id.rlMobility, "field 'rlMobility'", RelativeLayout.class);
    target.ivBookTripOnCall = Utils.findRequiredViewAsType(source, R.id.ivBookTripOnCall, "field 'ivBookTripOnCall'", CircularImageView.class);
    // Looked up once as a plain View because the same view serves both the ibQRCode field and the
    // showQRCode click. castView then checks its type against ImageButton.
    view = Utils.findRequiredView(source, R.id.ibQRCode, "field 'ibQRCode' and method 'showQRCode'");
    target.ibQRCode = Utils.castView(view, R.id.ibQRCode, "field 'ibQRCode'", ImageButton.class);
    ibQRCodeView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap does not open the QR
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showQRCode();
      }
    });
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", AppCompatRatingBar.class);
    target.rlRating = Utils.findRequiredViewAsType(source, R.id.rlRating, "field 'rlRating'", RelativeLayout.class);
    target.rlNotes = Utils.findRequiredViewAsType(source, R.id.rlNotes, "field 'rlNotes'", RelativeLayout.class);
    target.tvProviderTrips = Utils.findRequiredViewAsType(source, R.id.tvProviderTrips, "field 'tvProviderTrips'", TextView.class);
    target.tvDriverTrips = Utils.findRequiredViewAsType(source, R.id.tvDriverTrips, "field 'tvDriverTrips'", TextView.class);
    target.rlNotesLabel = Utils.findRequiredViewAsType(source, R.id.rlNotesLabel, "field 'rlNotesLabel'", RelativeLayout.class);
    target.tvNotesLabel = Utils.findRequiredViewAsType(source, R.id.tvNotesLabel, "field 'tvNotesLabel'", TextView.class);
    target.tvProviderName = Utils.findRequiredViewAsType(source, R.id.tvProviderName, "field 'tvProviderName'", TextView.class);
    target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tvNotes, "field 'tvNotes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PastTripDetail target = this.target;
    // Guards against double unbinding, which would otherwise dereference the nulled ibQRCodeView
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTravelDate = null;
    target.tvPuCity = null;
    target.tvPuStreet = null;
    target.tvDoCity = null;
    target.tvDoStreet = null;
    target.tvDoTime = null;
    target.tvPuTime = null;
    target.btEdit = null;
    target.btAddMobility = null;
    target.tvDriverName = null;
    target.tvTravelDays = null;
    target.tvFragmentTitle = null;
    target.tvFragmentIndex = null;
    target.rlDriverDetail = null;
    target.ibTracker = null;
    target.tvFare = null;
    target.tvPaymentStatus = null;
    target.tvMobility = null;
    target.rlMobilityLabel = null;
    target.rlMobility = null;
    target.ivBookTripOnCall = null;
    target.ibQRCode = null;
    target.ratingBar = null;
    target.rlRating = null;
    target.rlNotes = null;
    target.tvProviderTrips = null;
    target.tvDriverTrips = null;
    target.rlNotesLabel = null;
    target.tvNotesLabel = null;
    target.tvProviderName = null;
    target.tvNotes = null;

    // Removes the listener, which refers to the fragment through the captured target, so the view
    // no longer keeps the fragment alive.
    ibQRCodeView.setOnClickListener(null);
    ibQRCodeView = null;
  }
}
