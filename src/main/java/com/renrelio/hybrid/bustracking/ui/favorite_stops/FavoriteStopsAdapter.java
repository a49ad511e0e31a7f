/*
 * Supplies a list view with favorite stop rows, filling each row's name and formatted next-stop
 * text from the view model at that position.
 */
package com.renrelio.hybrid.bustracking.ui.favorite_stops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrelio.hybrid.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStopsAdapter extends BaseAdapter {
    private Context context;

    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so later
     * changes to it are what getCount and getView see.
     */
    private List<FavoriteStopViewModel> viewModels = new ArrayList<>();

    public FavoriteStopsAdapter(Context context, List<FavoriteStopViewModel> viewModels) {
        this.viewModels = viewModels;
        this.context = context;
    }

    @Override
    public int getCount() {
        return viewModels.size();
    }

    @Override
    public Object getItem(int i) {
        return viewModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @NonNull
    @Override
    public View getView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
        View result = view;

        // A recycled row is reused when the list offers one, and list_item_stop is inflated only
        // otherwise. Both texts are set on every call so a reused row shows the current item.
        if (result == null) {
            result = LayoutInflater.from(this.context).inflate(R.layout.list_item_stop, viewGroup, false);
        }

        FavoriteStopViewModel stopViewModel = viewModels.get(i);

        TextView stopName = result.findViewById(R.id.tv_stop_name);
        stopName.setText(stopViewModel.getStopName());

        TextView nextStopText = result.findViewById(R.id.tv_stop_time);
        // The next_stop string acts as a format pattern, with the wait text from the view model as
        // its argument.
        nextStopText.setText(String.format(context.getString(R.string.next_stop),
                stopViewModel.getNextStop(this.context)));

        return result;
    }
}
