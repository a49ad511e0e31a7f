/*
 * Backs a ListView of transit system names and filters them by a search string. viewModels keeps
 * the full list, and displayViewModels holds the rows now shown; both start as the same list
 * object. getCount, getItem and getView read only displayViewModels. Each call to getFilter builds
 * a new Filter that finds matches in viewModels, swaps displayViewModels, and notifies the list.
 */
package com.renrelio.hybrid.bustracking.ui.bus_system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrelio.hybrid.R;

import java.util.ArrayList;
import java.util.List;

public class BusSystemAdapter extends BaseAdapter implements Filterable {

    private List<BusSystemViewModel> viewModels = new ArrayList<>();
    /**
     * Points either at the caller's full list or at a new list of matches, and is never a copy of
     * the full list.
     */
    private List<BusSystemViewModel> displayViewModels = new ArrayList<>();
    private Context context;

    public BusSystemAdapter(Context context, List<BusSystemViewModel> viewModels) {
        this.viewModels = viewModels;
        this.displayViewModels = viewModels;
        this.context = context;
    }

    @Override
    public CharSequence[] getAutofillOptions() {
        // Returns an empty array, so this adapter offers no autofill options.
        return new CharSequence[0];
    }

    @Override
    public int getCount() {
        return displayViewModels.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<BusSystemViewModel> models = new ArrayList<>();

                if (constraint != null && constraint.length() > 0) {
                    for (BusSystemViewModel viewModel : viewModels){
                        // Case-insensitive substring match: the constraint "rt" matches "CCRTA"
                        // because "ccrta" contains "rt".
                        if (viewModel.getBusSystem().toLowerCase().contains(constraint.toString().toLowerCase())){
                            models.add(viewModel);
                        }
                    }
                } else {
                    // A null or empty constraint shows every system by reusing the full list
                    // itself.
                    models = viewModels;
                }
                results.values = models;
                results.count = models.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replacing the reference and then calling notifyDataSetChanged makes the ListView
                // redraw with the new rows.
                displayViewModels = (List<BusSystemViewModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return displayViewModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // Inflates with the parent but with attachToRoot false, so the row gets the parent's
        // layout params while the ListView adds the row itself.
        if (convertView == null){
            // Inflate list layout
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.list_item_bus_system, parent, false);
        }
        BusSystemViewModel viewModel = displayViewModels.get(position);
        ((TextView)convertView.findViewById(R.id.tv_system_name)).
                setText(viewModel.getBusSystem());
        return convertView;
    }
}
