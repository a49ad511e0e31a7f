/*
 * Shows the user's recent items from DataSource as a grid, or a no-data text when the list is null
 * or empty. onCreateView inflates and binds the layout, loads the items, computes an image size
 * and attaches the adapter. CustomAdapter reads favoriteItems and mContext from the enclosing
 * fragment, so it depends on onCreateView having set them first. A tap on a grid cell goes through
 * HomeScreen.sHomeScreen.loadFragment: an item with a usable URL opens the "default" fragment with
 * that URL, and any other item opens its own fragment, passing its community item if it has one.
 */
package com.renrelio.hybrid;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;

/**
 * Component responsible for Displaying fav items of user
 */

public class FrequentItemsFragment extends BaseFragment {
    /**
     * Set only after the first layout pass, via the posted runnable below; it reads 0 until then.
     */
    int viewHeight;
    /**
     * Marker value that an item URL is compared against, ignoring case, so that such a URL counts
     * as no URL.
     */
    private String rcNull = AppUtils.rc_null;
    /**
     * Computed below as a percentage of 60% of the display height.
     */
    private double imageHeightWidth;
    @BindView(R.id.gridView)
    GridView mGridView;
    @BindView(R.id.tv_nodata)
    TextView tvNodata;
    private LayoutInflater mInflater = null;
    private CustomAdapter mAdapter;
    private DataSource mDataSource;
    private Context mContext;
    private ArrayList<RecentItem> favoriteItems;

    public static FrequentItemsFragment newInstance(Bundle args) {
        FrequentItemsFragment c = new FrequentItemsFragment();
        c.setArguments(args);
        return c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        View mFragmentLayout = inflater.inflate(R.layout.fragment_frequent_items2, null);
        ButterKnife.bind(this, mFragmentLayout);
        mContext = getActivity();
        mDataSource = DataSource.getInstance(mContext);
        favoriteItems = new ArrayList<>();

        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // This replaces the empty list created just above. The null check further down covers a
        // null result.
        favoriteItems = mDataSource.getRecentItems();

        double scale = 0;

        // Worked example: a display height of 2000 gives a width of 1200. With a permanent menu
        // key the scale is 19, so the image size is 228; without one the scale is 13, so the size
        // is 156.
        double dim = AppUtils.getDisplayHeight(mContext);
        double width = dim * 60 / 100;

        ViewConfiguration vc = ViewConfiguration.get(mContext);
        if (vc.hasPermanentMenuKey()) {

            scale = 19;

        } else {
            scale = 13;
        }

        imageHeightWidth = (width * scale / 100);

        // Posting defers the read until after layout; reading getHeight directly at this point
        // would return 0.
        mFragmentLayout.post(new Runnable() {
            @Override
            public void run() {
                viewHeight = mFragmentLayout.getHeight();
            }
        });

        // A null or empty list hides the grid and shows the no-data text instead.
        if (favoriteItems != null && favoriteItems.size() > 0) {
            mAdapter = new CustomAdapter();
            mGridView.setAdapter(mAdapter);
            mGridView.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);

        } else {
            tvNodata.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
        return mFragmentLayout;

    }

    class CustomAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        int maxItems = 5;

        public CustomAdapter() {
            super();
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            float density = mContext.getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) imageHeightWidth, (int) imageHeightWidth);
        }

        @Override
        public int getCount() {
            // Every loaded item is shown, so the count is the full list size.
            return favoriteItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the RecentItem at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder mHolder;
            View mConvertView = null;
            // A new cell is inflated on every call; convertView is not reused.
            mConvertView = inflater.inflate(R.layout.home_fragment_griditem1, parent, false);
            mHolder = new Holder();
            mHolder.nameText = (TextView) mConvertView.findViewById(R.id.tvText);
            mHolder.iconImage = (ImageView) mConvertView.findViewById(R.id.ivImage);
            final RecentItem item = favoriteItems.get(position);
            mHolder.nameText.setText(item.getName());
            mHolder.iconImage.setImageResource(item.getIcon());
            mConvertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A URL counts as usable only if it is non-null, non-empty and not equal,
                    // ignoring case, to rcNull.
                    if (item.getUrl() != null && item.getUrl().length() > 0 && !item.getUrl().equalsIgnoreCase(rcNull)) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("url", item.getUrl());
                        HomeScreen.sHomeScreen.loadFragment(mBundle, "default");

                    } else {
                        // With no community item, the item's fragment is loaded with a null
                        // bundle.
                        if (item.getCommunityItem() == null) {
                            Bundle selfServiceData = new Bundle();
                            HomeScreen.sHomeScreen.loadFragment(null, item.getFragment());
                        } else {
                            Bundle bundle = new Bundle();
                            // The community item is passed serialized under the "community" key
                            // for the target fragment to read.
                            bundle.putSerializable("community", item.getCommunityItem());
                            HomeScreen.sHomeScreen.loadFragment(bundle, item.getFragment());
                        }
                    }
                }
            });

            return mConvertView;
        }

        public class Holder {
            TextView nameText;
            ImageView iconImage;
        }

    }
}
