/*
 * Backs a list of Country rows and can narrow it to the rows matching a typed query. The adapter
 * holds two references: Orgcountrylist is the full list the filter searches, and countrylist is
 * the list that getCount, getItem and getView read. The filter's performFiltering builds a new
 * list of matches, and publishResults swaps that list into countrylist and tells the list view to
 * redraw. An empty query swaps the full list back in. Each row view is inflated once, and its
 * TextViews are cached in a ViewHolder stored as the view's tag.
 */
package com.renrelio.hybrid.registration;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.R;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {
    public ArrayList<Country> Orgcountrylist, countrylist;
    private Context context;

    /**
     * Both fields start as the same list object, so the adapter shows every country until a filter
     * result replaces countrylist.
     */
    public CountryAdapter(ArrayList<Country> countrylist, Context ctx) {
        this.Orgcountrylist = countrylist;
        this.countrylist = countrylist;
        context = ctx;

    }

    @Override
    public int getCount() {
        return countrylist.size();
    }

    /**
     * Each call returns a new Filter, and all of them read Orgcountrylist and write countrylist on
     * this adapter.
     */
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Replaces the displayed list before notifyDataSetChanged, so later getCount and
                // getView calls read the filtered list.
                countrylist = (ArrayList<Country>) results.values; // has
                // the
                // filtered
                // values
                notifyDataSetChanged(); // notifies the data with new
                // filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults(); // Holds the
                // results of a
                // filtering
                // operation in
                // values
                ArrayList<Country> filteredArrList = new ArrayList<Country>();

                // A null or empty query returns the full list object itself, which undoes any
                // earlier narrowing.
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = Orgcountrylist.size();
                    results.values = Orgcountrylist;
                } else {
                    // The query is lowercased once here, and each name and ISO code is lowercased
                    // before comparing, so matching ignores case. For example, "IND" keeps "India"
                    // and also any country whose ISO code contains "ind".
                    constraint = constraint.toString().toLowerCase();

                    for (int i = 0; i < Orgcountrylist.size(); i++) {
                        Country data = Orgcountrylist.get(i);
                        // A country is added at most once, because the ISO code is tested only
                        // when the name did not match. Matches keep their order from the full
                        // list.
                        if (data.getName().toLowerCase().contains(constraint.toString())) {
                            filteredArrList.add(data);
                        } else if (data.getIsoCode().toLowerCase().contains(constraint.toString())) {
                            filteredArrList.add(data);
                        }
                    }

                    results.count = filteredArrList.size();
                    results.values = filteredArrList;
                }
                return results;
            }
        };
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return countrylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. A recycled view brings back
        // its holder through the tag, so its TextViews need no new lookup.
        if (convertView == null) {
            // Casts context to Activity, so the adapter must be built with an Activity context or
            // this line throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.layout_countryitem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_countryName.setText(countrylist.get(position).getName());
        // The second text view shows the country's ISO code in upper case.
        holder.tv_isdCode.setText(countrylist.get(position).getIsoCode().toUpperCase());
        return convertView;
    }

    /**
     * Caches one row's two TextViews. The fields are package-private because
     * CountryAdapter$ViewHolder_ViewBinding assigns them directly.
     */
    static class ViewHolder {
        @BindView(R.id.tv_countryName)
        TextView tv_countryName;
        @BindView(R.id.tv_IsDCODE)
        TextView tv_isdCode;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
