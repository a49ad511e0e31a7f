/*
 * Binds a PurchasedCardsViewHolder to its row. Eight text views, the QR layout and image, the card
 * button and the row layout are found by id in the row's root view and stored in the holder. The
 * button and the row layout also get debounced click listeners that call onQCardButtonClick() and
 * onItemClick(). unbind() nulls every field, removes both listeners and can run only once.
 */
package com.renrelio.hybrid.community;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrelio.hybrid.R;

public class PurchasedCardsAdapter$PurchasedCardsViewHolder_ViewBinding implements Unbinder {
  private PurchasedCardsAdapter.PurchasedCardsViewHolder target;

  /**
   * Kept only so that unbind() can remove the listener set on the card button.
   */
  private View btQCardView;

  /**
   * Plays the same role for the row layout's listener.
   */
  private View rlParentView;

  @UiThread
  public PurchasedCardsAdapter$PurchasedCardsViewHolder_ViewBinding(final PurchasedCardsAdapter.PurchasedCardsViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.communityName = Utils.findRequiredViewAsType(source, R.id.tvCommunityName, "field 'communityName'", TextView.class);
    target.cardCount = Utils.findRequiredViewAsType(source, R.id.tvCardCount, "field 'cardCount'", TextView.class);
    target.cardType = Utils.findRequiredViewAsType(source, R.id.tvCardType, "field 'cardType'", TextView.class);
    target.validFrom = Utils.findRequiredViewAsType(source, R.id.tvValidFrom, "field 'validFrom'", TextView.class);
    target.validUntil = Utils.findRequiredViewAsType(source, R.id.tvValidUnTil, "field 'validUntil'", TextView.class);
    target.tripsAllowed = Utils.findRequiredViewAsType(source, R.id.tvTripsAllowed, "field 'tripsAllowed'", TextView.class);
    target.tripsTaken = Utils.findRequiredViewAsType(source, R.id.tvTripsTaken, "field 'tripsTaken'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'amount'", TextView.class);
    // The lookup and the cast are separate steps so one view object receives both the field
    // assignment and the listener. castView throws if btQCard is not a Button.
    view = Utils.findRequiredView(source, R.id.btQCard, "field 'btQCard' and method 'onQCardButtonClick'");
    target.btQCard = Utils.castView(view, R.id.btQCard, "field 'btQCard'", Button.class);
    this.btQCardView = view;
    // Taps that land before the debounce resets do not call onQCardButtonClick() again, so a burst
    // of taps sends one card request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQCardButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlParent, "field 'rlParent' and method 'onItemClick'");
    target.rlParent = Utils.castView(view, R.id.rlParent, "field 'rlParent'", RelativeLayout.class);
    this.rlParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick();
      }
    });
    // mQRCodeImageView is the view that PurchasedQCardFragment later passes to
    // QRCodeFragment.showQRCode() for this row.
    target.mQRCodeLayout = Utils.findRequiredViewAsType(source, R.id.llQRcode, "field 'mQRCodeLayout'", RelativeLayout.class);
    target.mQRCodeImageView = Utils.findRequiredViewAsType(source, R.id.ivQRCode, "field 'mQRCodeImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchasedCardsAdapter.PurchasedCardsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.communityName = null;
    target.cardCount = null;
    target.cardType = null;
    target.validFrom = null;
    target.validUntil = null;
    target.tripsAllowed = null;
    target.tripsTaken = null;
    target.amount = null;
    target.btQCard = null;
    target.rlParent = null;
    target.mQRCodeLayout = null;
    target.mQRCodeImageView = null;

    // The listeners are removed through the views saved at bind time, because target's fields are
    // already null at this point.
    btQCardView.setOnClickListener(null);
    this.btQCardView = null;
    rlParentView.setOnClickListener(null);
    this.rlParentView = null;
  }
}
