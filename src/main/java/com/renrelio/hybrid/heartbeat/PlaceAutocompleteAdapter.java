/*
 * Shows AutocompletePrediction items as two-line rows, with the primary text on the first line,
 * the secondary text on the second and matched parts in bold. getCount, getItem and getView all
 * read mResultList rather than ArrayAdapter's own storage. The filter does no lookup of its own.
 * It passes the current list through for any non-null text, and publishResults swaps that list in
 * and notifies the view.
 */
package com.renrelio.hybrid.heartbeat;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.renrelio.hybrid.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable
{
    private static final String TAG = "PlaceAutocompleteAdapter";

    /**
     * One shared bold span, handed to both prediction text calls in getView.
     */
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);

    private GoogleApiClient mGoogleApiClient;
    private LatLngBounds mBounds;

    /**
     * Backing list for every row read; publishResults replaces it whole.
     */
    private List<AutocompletePrediction> mResultList;
    
    //logging defines
    private LogHelper mLogHelper;
    

    /**
     * This constructor starts with an empty mResultList.
     */
    public PlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient,
            LatLngBounds bounds)
    {
        // This layout has text1 and text2 views, and getView fills both.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mResultList = new ArrayList<>();
        
        mLogHelper = LogHelper.getInstance(context);
    }

    /**
     * Keeps the given list itself, not a copy. It must not be null, since getCount calls size on
     * it.
     */
    public PlaceAutocompleteAdapter(Context context, List<AutocompletePrediction> autocompletePredictions)
    {
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        mResultList = autocompletePredictions;
        
        mLogHelper = LogHelper.getInstance(context);
    }

    @Override
    public int getCount()
    {
        return mResultList.size();
    }

    @Override
    public Filter getFilter()
    {
        Filter filter = new Filter()
        {
            @Override
            public CharSequence convertResultToString(Object resultValue)
            {
                if (resultValue instanceof AutocompletePrediction)
                {
                    // Unstyled full text, used as the string put into the text field when a row is
                    // picked.
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                }
                else
                {
                    return super.convertResultToString(resultValue);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults results = new FilterResults();
                List<AutocompletePrediction> filterData = new ArrayList<>();
                // The constraint text is never compared: null yields an empty list, and any other
                // value passes the whole current list through.
                if (constraint != null)
                {
                    filterData = mResultList;
                }

                results.values = filterData;
                // With a non-null mResultList, count equals its size; an empty list gives 0.
                if (filterData != null)
                {
                    results.count = filterData.size();
                }
                else
                {
                    results.count = 0;
                }
                
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {

                // Runs on the UI thread after performFiltering. A zero count keeps the old list
                // and only invalidates the view, so a null constraint leaves mResultList as it
                // was.
                if (results != null && results.count > 0)
                {
					// The cast matches the list type performFiltering stores in values.
					mResultList = (List<AutocompletePrediction>) results.values;
					notifyDataSetChanged();
                }
                else
                {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    /**
     * Returns the AutocompletePrediction at the given position.
     */
    @Override
    public AutocompletePrediction getItem(int position)
    {
        // Reads mResultList; a position outside it throws IndexOutOfBoundsException.
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The superclass inflates or reuses the row and sets text1 from the item's toString; both
        // lines are overwritten below.
        View view = super.getView(position, convertView, parent);

        final AutocompletePrediction item = getItem(position);

        final TextView textView1 = (TextView) view.findViewById(android.R.id.text1);
        final TextView textView2 = (TextView) view.findViewById(android.R.id.text2);
        
        // The style is applied to the parts of the text that matched the query.
        textView1.setText(item.getPrimaryText(STYLE_BOLD));
        textView2.setText(item.getSecondaryText(STYLE_BOLD));
        
        return view;
    }
}
