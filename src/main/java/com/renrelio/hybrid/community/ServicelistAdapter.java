/*
 * Adapts a list of CommunityService objects for a ListView, showing each one's name and location
 * in a recycled row. getView reuses a passed-in row when it can and keeps that row's
 * ServiceViewHolder in the row's tag, so view lookups happen only once per inflated row.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

public class ServicelistAdapter extends BaseAdapter {


    public CommunityItem comItem;
    public int tempIndex = -1;
    private Activity mActivity;
    private ArrayList<CommunityService> mServiceList;
    private DataSource mDataSource;

    private LayoutInflater mInflater;

    private PreferencesManager mPreferencesManager;


    /**
     * The list is kept by reference, not copied. A null list is tolerated by getCount but not by
     * getItem or getView.
     */
    public ServicelistAdapter(Activity activity,
                              ArrayList<CommunityService> communityServiceArrayList) {
        this.mActivity = activity;
        this.mServiceList = communityServiceArrayList;
        this.mInflater = activity.getLayoutInflater();
        mPreferencesManager = PreferencesManager.getInstance(activity);
        mDataSource = DataSource.getInstance(mActivity);
    }

    @Override
    public int getCount() {
        // Returns zero for both a null and an empty list, so the ListView asks for no rows in
        // either case.
        if (mServiceList != null && mServiceList.size() > 0)
            return mServiceList.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return mServiceList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int Position, View convertView, ViewGroup parent) {
        CommunityService communityService = mServiceList.get(Position);
        ServiceViewHolder serviceViewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // stored in the tag. Otherwise the tag holds the holder set when that row was first
        // inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_serviceitem, null);
            serviceViewHolder = new ServiceViewHolder(convertView);
            convertView.setTag(serviceViewHolder);
        } else {
            serviceViewHolder = (ServiceViewHolder) convertView.getTag();
        }

        // Text is set on every call because a reused row still shows the service it last
        // displayed.
        serviceViewHolder.mServiceNameTextView.setText(communityService.getName());
        serviceViewHolder.mCommunityLocationTextView.setText(communityService.getLocation());

        return convertView;
    }

    public class ServiceViewHolder {

        @BindView(R.id.tv_servicename)
        TextView mServiceNameTextView;

        @BindView(R.id.tv_location)
        TextView mCommunityLocationTextView;

        @BindView(R.id.ll_parent)
        RelativeLayout mParentRelativeLayout;

        @BindView(R.id.ivCommunity)
        ImageView mCommunityImageView;

        public ServiceViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
