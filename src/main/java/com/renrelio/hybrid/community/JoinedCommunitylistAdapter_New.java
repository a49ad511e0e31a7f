/*
 * Backs a ListView of the communities the user has joined. Each row shows a CommunityItem's name
 * and address, a row tap opens that community's detail screen, and the row's menu image opens a
 * popup with a services entry and a leave entry. Navigation goes through the hosting
 * BaseActivity's loadFragment(), with the item passed in a Bundle. Leaving asks for confirmation,
 * checks connectivity, and then sends the stored user id and the community id through
 * LeaveCommunity_20DM.
 */
package com.renrelio.hybrid.community;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.community.tasks.LeaveCommunity_20DM;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

public class JoinedCommunitylistAdapter_New extends BaseAdapter {

    public int tempIndex = -1;
    public CommunityItem comItem;
    private ArrayList<CommunityItem> mCommunityArrayList;
    private Activity mActivity;
    private PreferencesManager mPreferencesManager;
    private LayoutInflater mInflater;
    private DataSource mDataSource;

    /**
     * mActivity must be a BaseActivity, because both click paths cast it to one. The list is held
     * by reference, not copied.
     */
    public JoinedCommunitylistAdapter_New(Activity mActivity, ArrayList<CommunityItem> mArrayList1) {
        this.mActivity = mActivity;
        this.mCommunityArrayList = mArrayList1;
        mInflater = mActivity.getLayoutInflater();
        mPreferencesManager = PreferencesManager.getInstance(mActivity);

        mDataSource = DataSource.getInstance(this.mActivity);
        ArrayList<String> mArrayList2 = new ArrayList<>();
    }

    @Override
    public int getCount() {

        // A null list and an empty list both yield zero rows.
        if (mCommunityArrayList != null && mCommunityArrayList.size() > 0) {
            return mCommunityArrayList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mCommunityArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final CommunityItem community = mCommunityArrayList.get(position);

        CommunityViewHolder holder;

        // A null view means the ListView has no row to recycle, so a new row is inflated and its
        // holder is kept in the row's tag. Otherwise the holder is taken back from that tag.
        if (view == null) {

            view = mInflater.inflate(R.layout.layout_joinedcommunityitem, null);
            holder = new CommunityViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CommunityViewHolder) view.getTag();
        }

        //Set the community name
        holder.mCommunityNameTextView.setText(community.getName());

        //Set the community location
        holder.mCommunityLocationTextView.setText(community.getAddress());

        holder.mSelectButton.setFocusable(false);
        // Listeners are set on every call, not only at inflation, because a recycled row must act
        // on the community and position it shows now, not those it was first built for.
        holder.mSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showMenu(v, community, position);
            }
        });

        holder.mParentRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The whole CommunityItem goes under the key community, so it must stay
                // Serializable. joinedcommunity is passed to loadFragment() as the tag.
                Bundle b = new Bundle();
                b.putSerializable("community", community);

                ((BaseActivity) mActivity).loadFragment(b, "joinedcommunity");
            }
        });
        return view;
    }

    /**
     * Anchors the popup to the tapped view. The comItem parameter shadows the field of the same
     * name, so the menu acts on the row's own item.
     */
    public void showMenu(View view, final CommunityItem comItem, final int position) {
        PopupMenu popupMenu = new PopupMenu(mActivity, view);
        popupMenu.getMenuInflater().inflate(R.menu.joinedcommunity_menu, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.favourite: {

                        //View community services
                        Bundle b = new Bundle();
                        // The same Bundle shape as a row tap, but passed with the
                        // communityservices tag.
                        b.putSerializable("community", comItem);
                        ((BaseActivity) mActivity).loadFragment(b, "communityservices");

                    }
                    break;

                    case R.id.leave:
                        // For a community named Oak Park, the message is the
                        // doyoureallywanttoleave string, a space, Oak Park, a space, then the
                        // community string.
                        String s = mActivity.getString(R.string.doyoureallywanttoleave) + " " + comItem.getName() + " " + mActivity.getString(R.string.community);
                        // Not cancelable, so back presses and outside taps do not close it; only
                        // Yes or No do.
                        new AlertDialog.Builder(mActivity)
                                .setTitle(R.string.app_name)
                                .setMessage(s)
                                .setCancelable(false)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        String char14 = AppUtils.char14;
                                        // Connectivity is checked when Yes is tapped, not when the
                                        // menu opens.
                                        if (AppUtils.isConnectedToInternet(mActivity)) {
                                            LeaveCommunity_20DM api = new LeaveCommunity_20DM(mActivity, position);
                                            String comId = comItem.getId();

                                            String userId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
                                            // The user id appears twice, followed by the community
                                            // id, all joined by char14. With user id u7 and
                                            // community c3, this is u7, char14, u7, char14, c3.
                                            // With no stored user id, both leading fields are
                                            // empty.
                                            String requestData = userId + char14 + userId + char14 + comId;
                                            api.requestData(requestData);
                                        } else {
                                            AppUtils.showInternetFailureDialog(mActivity);
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                                .show();

                        break;
                }
                // Returning true marks the click as handled for every menu item, including ids the
                // switch does not match.
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * View Holder
     */
    public class CommunityViewHolder {

        /**
         * These fields are package-private so the binding class in this package can assign them.
         * They stay null until the constructor's bind call.
         */
        @BindView(R.id.ivCommunity) ImageView mCommunityImageView;
        @BindView(R.id.tv_location) TextView mCommunityLocationTextView;
        @BindView(R.id.tv_commname) TextView mCommunityNameTextView;
        @BindView(R.id.cb_comm) ImageView mSelectButton;
        @BindView(R.id.ll_parent) RelativeLayout mParentRelativeLayout;

        public CommunityViewHolder(View vw) {
            ButterKnife.bind(this, vw);
        }

    }
}
