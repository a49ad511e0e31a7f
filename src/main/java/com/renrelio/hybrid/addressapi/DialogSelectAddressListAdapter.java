/*
 * Shows PlaceAddress entries in a RecyclerView, one row per entry with its name and location text.
 * Each row is inflated from the item layout, and the nested holder finds its two text views
 * through ButterKnife. The list passed in is kept as the same object, so binding reads whatever it
 * holds at that moment.
 */
package com.renrelio.hybrid.addressapi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.heartbeat.PlaceAddress;

import java.util.ArrayList;

class DialogSelectAddressListAdapter extends RecyclerView.Adapter<DialogSelectAddressListAdapter.DialogSelectAddressListViewHolder> {

    private Activity context;
    private ArrayList<PlaceAddress> list;

    DialogSelectAddressListAdapter(Activity context, ArrayList<PlaceAddress> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public DialogSelectAddressListViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // With a null parent, layout params on the item layout's root are not taken from the
        // RecyclerView.
        View view = context.getLayoutInflater().inflate(R.layout.dialog_select_address_list_item, null);

        return new DialogSelectAddressListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DialogSelectAddressListViewHolder holder, int position) {
        PlaceAddress model = list.get(position);
        holder.name.setText(model.getAddressName());
        holder.address.setText(list.get(position).getAddressLocation());
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so these ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class DialogSelectAddressListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text1)
        TextView name;

        @BindView(R.id.text2)
        TextView address;

        DialogSelectAddressListViewHolder(View view) {
            super(view);
            // Fills name and address from text1 and text2 through the matching ViewBinding class.
            ButterKnife.bind(this, view);
        }

    }
}
