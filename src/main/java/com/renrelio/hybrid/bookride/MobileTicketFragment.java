/*
 * Shows a stack of swipeable ticket cards built from ten sample trips that share the same pickup
 * and drop-off addresses and times. onCreateView binds the views, stores the hosting activity,
 * fills the adapter and attaches it to the card stack, then installs a swipe listener. That order
 * matters because prepareMobileTickets reads both cardStackView and mActivity. When a swipe brings
 * the top card to five before the end of the adapter, the fragment reserves pagination on the
 * stack and asks the adapter to add more items and refresh.
 */
package com.renrelio.hybrid.bookride;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.futuretrips.objects.TripItem;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.SwipeDirection;

import java.util.ArrayList;

public class MobileTicketFragment extends BaseFragment {

    @BindView(R.id.activity_main_card_stack_view)
    CardStackView cardStackView;

    private MobileTicketAdapter mMobileTicketAdapter;
    private BaseActivity mActivity;
    /**
     * Holds the sample trips handed to the adapter and is rebuilt on every onCreateView.
     */
    ArrayList<TripItem> tripItems;

    /**
     * The bundle is attached as the fragment's arguments, so the system keeps it when it recreates
     * the fragment.
     */
    public static MobileTicketFragment newInstance(Bundle bundle) {
        MobileTicketFragment fragment = new MobileTicketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedBundle) {
        View rootView = inflater.inflate(R.layout.fragment_mobile_ticket, container, false);
        ButterKnife.bind(this, rootView);

        // The cast assumes the host is a BaseActivity and throws ClassCastException otherwise;
        // mActivity must be set before prepareMobileTickets builds the adapter with it.
        mActivity = (BaseActivity) getActivity();

        prepareMobileTickets();
        setup(rootView);
        return rootView;
    }

    private void setup(View fragmentRoot) {
        cardStackView = (CardStackView) fragmentRoot.findViewById(R.id.activity_main_card_stack_view);

        CardStackView.CardEventListener mCardsCardEventListener = new CardStackView.CardEventListener() {
            @Override
            public void onCardDragging(float percentX, float percentY) {
            }

            @Override
            public void onCardSwiped(SwipeDirection direction) {
                // With the ten sample cards getCount is 10, so pagination fires on the swipe that
                // makes the top index 5; because this is an equality test it fires once for each
                // adapter count.
                if (cardStackView.getTopIndex() == mMobileTicketAdapter.getCount() - 5) {
                    Log.d("CardStackView", "Paginate: " + cardStackView.getTopIndex());
                    paginate();
                }
            }

            @Override
            public void onCardReversed() {
            }

            @Override
            public void onCardMovedToOrigin() {
            }

            @Override
            public void onCardClicked(int index) {
            }
        };

        cardStackView.setCardEventListener(mCardsCardEventListener);
    }

    /**
     * Requires cardStackView to be bound already, since the finished adapter is set on it
     * directly.
     */
    private void prepareMobileTickets() {
        tripItems = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            TripItem tripItem = new TripItem();
            tripItem.setPuAddress("12 Sample Street,Springfield");
            tripItem.setDoAddress("34 Example Avenue, springfield");
            tripItem.setPuTime("0600A");
            tripItem.setDoTime("0900A");
            tripItems.add(tripItem);
        }

        mMobileTicketAdapter = new MobileTicketAdapter(mActivity);
        mMobileTicketAdapter.addAll(tripItems);
        cardStackView.setAdapter(mMobileTicketAdapter);
    }

    private void paginate() {
        // Called from onCardSwiped; the stack is marked before the adapter contents change, and
        // notifyDataSetChanged makes it pick up the new count.
        cardStackView.setPaginationReserved();
        mMobileTicketAdapter.addAll();
        mMobileTicketAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the card stack to bring back the most recently swiped card.
     */
    private void reverse() {
        cardStackView.reverse();
    }
}
