/*
 * Adapts a list of TripItem objects to ticket cards. Each card is inflated from
 * layout_mobile_ticket_item only when the list has no recycled card to offer. It is then refilled
 * with the pick-up and drop-off address and time of the trip at its position.
 */
package com.renrelio.hybrid.bookride;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.futuretrips.objects.TripItem;

/**
 * The cards of the mobile ticket stack: one trip per card, with its pick-up and drop-off
 * addresses and times.
 */
public class MobileTicketAdapter extends ArrayAdapter<TripItem> {

    public MobileTicketAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own layout, so the base class never
        // uses a resource.
        super(context, 0);
    }

    @NonNull
    @Override
    public View getView(int position, View contentView, @NonNull ViewGroup parent) {
        // A recycled card is reused as is and only its four texts are overwritten; attachToRoot
        // false leaves attaching the card to the list.
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mobile_ticket_item, parent, false);
        }
        TripItem tripItem = getItem(position);
        ((TextView) contentView.findViewById(R.id.tv_ticket_pu_address)).setText(tripItem.getPuAddress());
        ((TextView) contentView.findViewById(R.id.tv_ticket_pu_time)).setText(tripItem.getPuTime());
        ((TextView) contentView.findViewById(R.id.tv_ticket_do_address)).setText(tripItem.getDoAddress());
        ((TextView) contentView.findViewById(R.id.tv_ticket_do_time)).setText(tripItem.getDoTime());
        return contentView;
    }
}
