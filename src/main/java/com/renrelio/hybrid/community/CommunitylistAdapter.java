/*
 * Fills each list row from a shared list of CommunityItem objects, reusing row views through a
 * ViewHolder kept in the view's tag. Each row shows the community's name, its address and an
 * action button whose label comes from the item's selected flag and status string. Clicking the
 * button acts on the label it shows: Join starts a RequestCommunityMember request for the item's
 * id. Leave opens a confirmation dialog and, when online, starts LeaveCommunity_20DM with a
 * separator-joined user and community id string.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.tasks.LeaveCommunity_20DM;
import com.renrelio.hybrid.community.tasks.RequestCommunityMember;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

/**
 * Custom adapter for communities page community list
 */

public class CommunitylistAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity mActivity;
    /**
     * This is the caller's list itself, not a copy; getCount, getView and the row click handler
     * all read it directly, so it must not be null.
     */
    private ArrayList<CommunityItem> mCommunityArrayList;
    /**
     * Source of the stored user id that goes into the leave request.
     */
    private PreferencesManager mPreferencesManager;

    public CommunitylistAdapter(Activity activity, ArrayList<CommunityItem> communityArrayList) {
        this.mActivity = activity;
        this.mCommunityArrayList = communityArrayList;
        mInflater = activity.getLayoutInflater();
        mPreferencesManager = PreferencesManager.getInstance(activity);
    }

    @Override
    public int getCount() {
        return mCommunityArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws from ArrayList.get.
        return mCommunityArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle. The holder stored as the
        // tag lets later calls skip the view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_communityitem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final CommunityItem item = mCommunityArrayList.get(position);
        // For a null item the recycled row keeps its previous texts and button listener, but the
        // row click listener below is still replaced.
        if (item != null) {
            holder.mCommunityNameTextView.setText(item.getName());
            // Selected items show the icon with an empty label. The click handler dispatches on
            // the label text, so an empty label matches neither branch, and clicking does nothing.
            if (item.isSelected()) {
                holder.mSelectButton.setBackgroundResource(R.drawable.community_icon);
                holder.mSelectButton.setText("");
            }
            else {
                // Restores the background captured when the holder was created, which undoes the
                // icon left by a recycled selected row.
                holder.mSelectButton.setBackground(holder.mDefaultBackground);
                // Every branch sets text, but only the join branch sets the enabled state, so a
                // recycled row may keep the enabled state of whatever item it showed before.
                if (item.getStatus().equals("...")
                        || item.getStatus().equals(mActivity.getString(R.string.cr))) {
                    holder.mSelectButton.setText(mActivity.getString(R.string.join));
                    holder.mSelectButton.setEnabled(true);
                }
                else if (item.getStatus().equals(mActivity.getString(R.string.ur)))
                    holder.mSelectButton.setText(mActivity.getString(R.string.pending));
                else
                    // accepted members and any other status can leave
                    holder.mSelectButton.setText(mActivity.getString(R.string.leave));
            }

            holder.mCommunityLocationTextView.setText(item.getAddress());
            // A final copy is needed so the anonymous listener can capture this row's holder.
            final ViewHolder buttonHolder = holder;
            // Each bind installs a new listener that replaces the old one, so a recycled row never
            // acts on the item it showed before.
            holder.mSelectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click acts on the label currently shown and compares it ignoring case,
                    // not on the item's status.
                    String status = buttonHolder.mSelectButton.getText().toString();
                    if (status.equalsIgnoreCase(mActivity.getString(R.string.join))) {
                        new RequestCommunityMember(mActivity, position)
                                .requestData(item.getId());
                    } else if (status.equalsIgnoreCase(mActivity.getString(R.string.leave))) {

                        // The message reads as "<doyoureallywanttoleave> <name> <community>",
                        // joined with single spaces.
                        String message = mActivity.getString(R.string.doyoureallywanttoleave) + " "
                                + item.getName() + " " + mActivity.getString(R.string.community);
                        // Because the dialog is not cancelable, it closes only through Yes or No.
                        new AlertDialog.Builder(mActivity)
                                .setTitle(R.string.app_name)
                                .setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        String seperator = AppUtils.char14;
                                        if (AppUtils.isConnectedToInternet(mActivity)) {
                                            LeaveCommunity_20DM leaveTask = new LeaveCommunity_20DM(mActivity, position);
                                            String communityId = item.getId();
                                            // If no user id is stored, an empty string is used.
                                            String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
                                            // The payload is userId, separator, userId, separator,
                                            // communityId; for user "u1" and community "c9" that
                                            // is u1+sep+u1+sep+c9.
                                            leaveTask.requestData(
                                                    userId + seperator +
                                                            userId + seperator +
                                                            communityId);
                                        } else {
                                            // When offline, no request is sent and only the
                                            // failure dialog appears.
                                            AppUtils.showInternetFailureDialog(mActivity);
                                        }

                                    }
                                })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                }
            });
        }
        holder.mParentRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at click time, so the handler sees whatever item is
                // at this position when the row is clicked.
                if(mCommunityArrayList.get(position).getSupplierTrackingObjArrayList()!=null){
                    mCommunityArrayList.get(position).getSupplier_listSize();
                }


            }
        });
        return convertView;

    }


    /**
     * Caches one row's child views so that getView does not look them up again for each recycled
     * row.
     */
    static class ViewHolder {
        @BindView(R.id.tv_commname)
        TextView mCommunityNameTextView;

        @BindView(R.id.tv_location)
        TextView mCommunityLocationTextView;

        @BindView(R.id.cb_comm)
        Button mSelectButton;


        @BindView(R.id.ll_parent)
        RelativeLayout mParentRelativeLayout;

        @BindView(R.id.click_indicator)
        ImageView mClickIndicatorImageView;

        /**
         * This is the button's original background. A holder is created only for a freshly
         * inflated row, so the value is captured before any icon is applied.
         */
        Drawable mDefaultBackground;

        public ViewHolder(View view) {
            // Binding must happen first, since mSelectButton is read right after it.
            ButterKnife.bind(this, view);
            mDefaultBackground = mSelectButton.getBackground();
        }
    }
}
