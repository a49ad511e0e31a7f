/*
 * Builds and shows a cancelable dialog with no title that lists the found addresses in a vertical
 * RecyclerView with dividers. Tapping a row passes the matching PlaceAddress to the
 * SearchAddressLookup callback and closes the dialog. The cancel button or a touch outside closes
 * it with no callback. The adapter and the click handler use the same list, so a row position maps
 * directly to a list entry.
 */
package com.renrelio.hybrid.addressapi;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.customwidgets.ClickListener;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.renrelio.hybrid.customwidgets.RecyclerTouchListener;
import com.renrelio.hybrid.heartbeat.PlaceAddress;

import java.util.ArrayList;

class SearchAddressDialog {
    private Activity context;
    private SearchAddressLookup mseSearchAddressLookup;
    private ArrayList<PlaceAddress> placeAddresslist;
    private DialogSelectAddressListAdapter dialogSelectAddressListAdapter;

    SearchAddressDialog(Activity context, ArrayList<PlaceAddress> list) {

        this.context = context;
        this.placeAddresslist = list;
        this.dialogSelectAddressListAdapter = new DialogSelectAddressListAdapter(context, list);
        mseSearchAddressLookup = SearchAddressLookup.getInstance();
    }

    /**
     * Each call creates a new Dialog, while the adapter built in the constructor is reused.
     */
    public void getDialog() {
        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.search_address_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        RecyclerView lv_destinationlist = dialog.findViewById(R.id.lv_destinationlist);
        lv_destinationlist.setHasFixedSize(true);
        lv_destinationlist.setLayoutManager(new LinearLayoutManager(this.context));
        lv_destinationlist.setItemAnimator(new DefaultItemAnimator());
        // The 1 is the orientation argument, equal to DividerItemDecoration.VERTICAL.
        lv_destinationlist.addItemDecoration(new DividerItemDecoration(this.context, 1));
        Button cancel_button = dialog.findViewById(R.id.cancel_btn);
        lv_destinationlist.setAdapter(dialogSelectAddressListAdapter);
        lv_destinationlist.addOnItemTouchListener(new RecyclerTouchListener(this.context, lv_destinationlist, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The touch listener supplies the position, which indexes the same list the
                // adapter shows.
                PlaceAddress selectedUserPlace = placeAddresslist.get(position);
                mseSearchAddressLookup.SuccessAddressFound(selectedUserPlace);
                dialog.dismiss();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        cancel_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing here sends nothing to the lookup callback.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
