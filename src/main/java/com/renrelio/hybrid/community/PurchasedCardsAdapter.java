/*
 * Adapts a list of PurchasedQCardItem to rows of a RecyclerView, copying each item's strings into
 * the row's text views and putting a dollar sign before the amount. Tapping a row's card button
 * stores that row's adapter position in qrCodePosition and sends a GetQCard_24CI request with the
 * card id. PurchasedQCardFragment later reads qrCodePosition to find the row whose image should
 * show the reply's QR code. The holder is an inner class, so it reaches the adapter's list and
 * that field directly.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

public class PurchasedCardsAdapter extends RecyclerView.Adapter<PurchasedCardsAdapter.PurchasedCardsViewHolder> {

    private Activity context;
    private ArrayList<PurchasedQCardItem> qCardItems;
    private PreferencesManager mPreferencesManager;
    /** The row whose card was last sent to 24CI; its reply's QR code is shown there. */
    int qrCodePosition = RecyclerView.NO_POSITION;

    /**
     * The list is kept by reference and must be non-null, because getItemCount() calls size() on
     * it.
     */
    public PurchasedCardsAdapter(Activity context, ArrayList<PurchasedQCardItem> qCardItems) {
        this.context = context;
        this.qCardItems = qCardItems;
        mPreferencesManager = PreferencesManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return qCardItems.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(PurchasedCardsViewHolder holder, int position) {

        PurchasedQCardItem qCardItem = qCardItems.get(position);
        if (qCardItem != null) {
            holder.communityName.setText(qCardItem.getCommunityName());
            holder.cardCount.setText(qCardItem.getTicketCount());
            holder.cardType.setText(qCardItem.getCardType());
            holder.validFrom.setText(qCardItem.getValidFrom());
            holder.validUntil.setText(qCardItem.getValidUntil());
            holder.tripsAllowed.setText(qCardItem.getTripsAllowed());
            holder.tripsTaken.setText(qCardItem.getTripsTaken());
            // An amount of 12.50 shows as $12.50; the value is inserted as it is, with no number
            // formatting.
            holder.amount.setText("$" + qCardItem.getAmount());
        }
    }

    @Override
    public PurchasedCardsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = context.getLayoutInflater().inflate(R.layout.adapter_purchasedcards, null);
        return new PurchasedCardsViewHolder(view);
    }

    public class PurchasedCardsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rlParent) RelativeLayout rlParent;
        @BindView(R.id.tvCommunityName) TextView communityName;
        @BindView(R.id.tvCardCount) TextView cardCount;
        @BindView(R.id.tvCardType) TextView cardType;
        @BindView(R.id.tvValidFrom) TextView validFrom;
        @BindView(R.id.tvValidUnTil) TextView validUntil;
        @BindView(R.id.tvTripsAllowed) TextView tripsAllowed;
        @BindView(R.id.tvTripsTaken) TextView tripsTaken;
        @BindView(R.id.tvAmount) TextView amount;
        @BindView(R.id.btQCard) Button btQCard;
        @BindView(R.id.llQRcode) RelativeLayout mQRCodeLayout;
        @BindView(R.id.ivQRCode) ImageView mQRCodeImageView;

        public PurchasedCardsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.rlParent)
        public void onItemClick() {

        }

        /**
         * Fields in this request are joined with AppUtils.char15. The row's model holds no PIN.
         */
        @OnClick(R.id.btQCard)
        public void onQCardButtonClick() {
            // The position is saved before the request is sent so the reply handler can find this
            // row. A later tap on another row overwrites it.
            qrCodePosition = getAdapterPosition();
            // The card id is read from the adapter's current list at that position.
            String cardId = qCardItems.get(qrCodePosition).getCardId();
            String cardPIN = AppUtils.rc_null;
            new GetQCard_24CI(context).requestData(cardId + AppUtils.char15 + cardPIN + AppUtils.char15 + "...");
        }
    }
}
