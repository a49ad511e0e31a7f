/*
 * Shows the user's purchased cards in a RecyclerView. When its view is created, it registers
 * itself as the WebApiLookup callback and sends a GetPurchasedQCardsList_24CQ request with the
 * stored user id. onRequestSuccessful routes 24CQ replies to a parser that builds
 * PurchasedQCardItem objects and installs a PurchasedCardsAdapter. It routes 24CI replies to a
 * handler that draws a QR code in the row recorded in that adapter's qrCodePosition. The 24CI
 * handler reads mAdapter, which only the 24CQ parser sets.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.futuretrips.QRCodeFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

public class PurchasedQCardFragment extends BaseFragment implements WebApiCallback {

    @BindView(R.id.rvPurchasedCards) RecyclerView purchasedCardsView;
    @BindView(R.id.tv_nopurchasedCards) TextView tvNoPurchasedCards;

    private Activity mActivity;

    private WebApiLookup mWebApiLookup;
    private PreferencesManager mPreferencesManager;
    private ArrayList<PurchasedQCardItem> purchasedQCardItems;

    private PurchasedCardsAdapter mAdapter;

    public static PurchasedQCardFragment newInstance(Bundle bundle) {
        PurchasedQCardFragment fragment = new PurchasedQCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchased_qcard, null);

        mActivity = getActivity();

        mWebApiLookup = WebApiLookup.getInstance();
        // Registration happens before requestCardList() runs at the end of this method, so this
        // fragment is the callback in place when the request is sent.
        mWebApiLookup.setWebApiCallback(this);
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
        // Binding must come before the RecyclerView setup below, which uses purchasedCardsView.
        ButterKnife.bind(this, view);

        // A fresh list is created each time the view is created, so a recreated view does not
        // append to the items of the previous one.
        this.purchasedQCardItems = new ArrayList<>();

        setRequireActionBar(true);

        purchasedCardsView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        purchasedCardsView.setLayoutManager(layoutManager);
        purchasedCardsView.setItemAnimator(new DefaultItemAnimator());
        // The 1 is DividerItemDecoration.VERTICAL, which draws dividers between vertically stacked
        // rows.
        purchasedCardsView.addItemDecoration(new DividerItemDecoration(mActivity, 1));

        requestCardList();

        return view;
    }

    private void requestCardList() {
        // An empty string is sent as the user id when none is stored.
        new GetPurchasedQCardsList_24CQ(mActivity).requestData(mPreferencesManager.getStringValue(AppUtils.USERID, ""));
    }

    @Override
    public void requestData(String code, String serverAddress) {

    }

    @Override
    public void onRequestSuccessful(String requestCode, String data) {
        // Codes are compared ignoring case, and any other code is ignored.
        if (requestCode.equalsIgnoreCase("24CQ")) {
            processPayload24CQ(data);
        }else if(requestCode.equalsIgnoreCase("24CI")){
            processPayload24CI(data);
        }
    }

    @Override
    public void onRequestFailed(String requestCode, String error) {

    }

    /**
     * Records are split by char15 and fields by char14; records with fewer than 18 fields are
     * skipped.
     */
    private void processPayload24CQ(String data) {
        if (data != null && data.length() > 0) {
            // split drops trailing empty strings, so data made only of char15 separators yields no
            // records and falls through to the no-data state.
            String[] components = data.split(AppUtils.char15);
            if (components != null && components.length > 0) {
                for (String comp : components) {
                    PurchasedQCardItem qCardItem = new PurchasedQCardItem();

                    // The -1 limit keeps trailing empty fields, so a record whose last fields are
                    // blank still counts them. A record with 18 fields and an empty card type at
                    // index 17 is kept.
                    String[] payload = comp.split(AppUtils.char14, -1);
                    if (payload.length < 18) {
                        continue;
                    }
                    // Only indices 0, 8 to 11 and 14 to 17 are read; the other fields are ignored.
                    qCardItem.setCardId(payload[0]);
                    qCardItem.setCommunityName(payload[16]);
                    qCardItem.setTicketCount(payload[8]);
                    qCardItem.setCardType(payload[17]);
                    qCardItem.setValidFrom(payload[14]);
                    qCardItem.setValidUntil(payload[15]);
                    qCardItem.setTripsAllowed(payload[10]);
                    qCardItem.setTripsTaken(payload[11]);
                    qCardItem.setAmount(payload[9]);

                    purchasedQCardItems.add(qCardItem);
                }
                // A new adapter is built on each 24CQ reply, which resets qrCodePosition to
                // NO_POSITION.
                mAdapter = new PurchasedCardsAdapter(mActivity, purchasedQCardItems);
                purchasedCardsView.setAdapter(mAdapter);
                tvNoPurchasedCards.setVisibility(View.GONE);
                purchasedCardsView.setVisibility(View.VISIBLE);
                return;
            }
        }
        tvNoPurchasedCards.setVisibility(View.VISIBLE);
        purchasedCardsView.setVisibility(View.GONE);
    }

    private void processPayload24CI(String data) {
        // findViewHolderForAdapterPosition returns null for NO_POSITION or for a position with no
        // laid-out holder, and the check below covers both cases.
        PurchasedCardsAdapter.PurchasedCardsViewHolder row = (PurchasedCardsAdapter.PurchasedCardsViewHolder) purchasedCardsView
                .findViewHolderForAdapterPosition(mAdapter.qrCodePosition);
        // The row may have been scrolled away while the request ran.
        if (row != null) {
            // The reply string is passed unparsed, together with that row's image view.
            QRCodeFragment.showQRCode(row.mQRCodeImageView, data);
        }
    }
}
