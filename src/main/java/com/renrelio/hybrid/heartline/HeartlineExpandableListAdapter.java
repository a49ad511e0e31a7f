/*
 * Feeds an expandable list in which each group row summarizes a HeartlineObj and each child row
 * shows one entry from that object's child list. getGroupView and getChildView inflate a row once,
 * keep a ButterKnife holder in its tag and refill it on reuse; a group row takes its time, address
 * and ETA from its first child. Expanding or collapsing a group marks each child read, starts the
 * UpdateRow background task, zeroes the unread count, notifies NotificationHolder and refreshes.
 * Gallery buttons open HeartlineImageDialog; map buttons pass a group to the heartline_map
 * fragment through the static MapDataObj.
 */
package com.renrelio.hybrid.heartline;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.NotificationHolder;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;

/**
 * Expandable list adapter class for heartline screen
 * To show content and details of heartline
 */
public class HeartlineExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Static hand-off for the map screen: each map button click stores its group here just before
     * asking the activity to load heartline_map, so the field holds the group clicked last and is
     * shared by all adapter instances.
     */
    public static HeartlineObj MapDataObj;
    private Context _context;
    /**
     * The caller's list is stored by reference, not copied, and every position method indexes into
     * it directly; updateList swaps it for a new non-empty list.
     */
    private ArrayList<HeartlineObj> HeartlineList; // header titles

    private LayoutInflater infalInflater;
    private String user_name, User_PhoneNum;
    private DataSource mDataSource;
    private PreferencesManager mPreferencesManager;
    private NotificationHolder mNotificationHolder;

    /**
     * The context must be a BaseActivity, since it is cast for NotificationHolder here and for
     * loadFragment in the map clicks; the user name is read once here, so a later change to it is
     * not seen by this adapter.
     */
    public HeartlineExpandableListAdapter(Context context, ArrayList<HeartlineObj> list) {
        this._context = context;
        this.HeartlineList = list;

        infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mPreferencesManager = PreferencesManager.getInstance(context);
        mNotificationHolder = NotificationHolder.getInstance((BaseActivity) context);

        user_name = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
        User_PhoneNum = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");
        mDataSource = DataSource.getInstance(_context);
    }

    /**
     * Update heartline as read
     */
    public void UpdateDataRow(int groupPosition) {
        // Each call builds a new UpdateRow, since an AsyncTask instance can be executed only once.
        UpdateRow aUpdateRow = new UpdateRow(groupPosition);
        AppUtils.executeAsyncTask(aUpdateRow);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // HeartlineList.get throws for a group position outside the list rather than returning
        // null.
        return HeartlineList.get(groupPosition).getChildlist()
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final HeartlineObj childText = (HeartlineObj) getChild(groupPosition, childPosition);
        ViewHolderChild aViewHolderChild;

        // A row is inflated only when there is nothing to recycle; otherwise the holder saved in
        // the tag is reused and every field below is overwritten.
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.layout_heartline_child_row, null);
            aViewHolderChild = new ViewHolderChild(convertView);
            convertView.setTag(aViewHolderChild);
        } else {
            aViewHolderChild = (ViewHolderChild) convertView.getTag();
        }

        aViewHolderChild.aHeartlineContent.setText(childText.GetHeartlineContent());

        String ChildHeartlineTime = AppUtils.convertDateToAMPM(childText
                .GetHeartlineTime());
        // Only the text before the first space of the converted time is kept; if the conversion
        // gave "10:30 AM" the row would show "10:30".
        aViewHolderChild.aHeartlineChildTime.setText(ChildHeartlineTime.split(" ")[0]);

        if (!childText.isIsread()) {
            aViewHolderChild.aHeartlineNewMsgDot
                    .setVisibility(View.VISIBLE);
        } else {
            aViewHolderChild
                    .aHeartlineNewMsgDot.setVisibility(View.INVISIBLE);
        }

        // Reset first because rows are recycled: without it a row last used as a group's final
        // child would keep its map row and spacer when reused for a middle child.
        aViewHolderChild.rl_showMap.setVisibility(View.GONE);
        aViewHolderChild.view.setVisibility(View.GONE);

        HeartlineObj parentObj = (HeartlineObj) getGroup(groupPosition);

        // Children show the gallery button based on their group's image data, and hide it when
        // that data is null or equals the four-dot string.
        if (parentObj.getImageData() != null && !(parentObj.getImageData().compareTo("....") == 0)) {
            aViewHolderChild.ib_gallery.setVisibility(View.VISIBLE);
        } else
            aViewHolderChild.ib_gallery.setVisibility(View.GONE);

        // This listener looks the group up again by position at click time, while the map listener
        // below reads HeartlineList directly.
        aViewHolderChild.ib_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeartlineImageDialog aImageDialog = new HeartlineImageDialog(_context);
                aImageDialog.setImage(((HeartlineObj) getGroup(groupPosition)).getImageData());
                aImageDialog.show();
            }
        });

        aViewHolderChild.ib_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The static field is set before the fragment load, so it already holds this group
                // when the load starts.
                MapDataObj = HeartlineList.get(groupPosition);
                ((BaseActivity) _context).loadFragment(null, "heartline_map");
            }
        });

        // Only the final child of a group gets the map row and the blank spacer.
        if(isLastChild) {
            aViewHolderChild.rl_showMap.setVisibility(View.VISIBLE);
            aViewHolderChild.view.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return HeartlineList.get(groupPosition).getChildlist()
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return HeartlineList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return HeartlineList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        final HeartlineObj headerTitle = (HeartlineObj) getGroup(groupPosition);
        final ViewHolder viewHolder;

        if (convertView == null) {

            convertView = infalInflater.inflate(
                    R.layout.layout_heartline_parent_row, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.heartlineSenderName.setText(headerTitle
                .GetHeartlineSender());
        viewHolder.heartlineGroupLabel.setText(headerTitle
                .GetHeartlineLabel());

        // With unread entries the count shows the unread number beside a pink heart. Otherwise it
        // shows the total child count beside a grey heart, so a group of three read entries reads
        // "3 Updates".
        if (headerTitle.getUnreadMessages() > 0) {
            viewHolder.heartlineGroupUpdateCount
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.heartpinksmallhdpi, 0, 0, 0);
            viewHolder.heartlineGroupUpdateCount.setText(headerTitle
                    .getUnreadMessages() + " Updates");
        } else {
            viewHolder.heartlineGroupUpdateCount
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.heartgreysmallhdpi, 0, 0, 0);
            viewHolder.heartlineGroupUpdateCount
                    .setText(headerTitle.getChildlist().size()
                            + " Updates");
        }

        //Parent Image
        if (headerTitle.GetHeartlineSender().equals(user_name)) {

            // When the sender equals the stored user name, the user's own picture is decoded from
            // the saved URI with 100 and 100 as the size arguments; an empty URI, a null bitmap or
            // any exception falls back to the empty profile drawable.
            String imgUri = mPreferencesManager.getStringValue(AppUtils.ProfilePicURI, "");
            if(imgUri != null && imgUri.compareTo("")!=0) {

                try {
                    Bitmap bmpPic = AppUtils.decodeSampledBitmapFromResource(imgUri, 100, 100);
                    if (bmpPic != null) {

                        Bitmap ppicRect = ImageHelper.getRoundedBitmap(bmpPic);
                        viewHolder.iv_heartlineSender.setImageBitmap(ppicRect);
                    } else {

                        viewHolder.iv_heartlineSender.setImageResource(R.drawable.emptyprofilepichdpi);
                    }
                } catch (Exception e) {
                    viewHolder.iv_heartlineSender.setImageResource(R.drawable.emptyprofilepichdpi);
                }
            } else {

                viewHolder.iv_heartlineSender.setImageResource(R.drawable.emptyprofilepichdpi);
            }

        } else {

            String imgstr = headerTitle.getSender_img();
            // Other senders' pictures come from the group's sender image string via
            // AppUtils.decodeBase64; a null or empty string, or the three-dot value, uses the
            // empty profile drawable.
            if(imgstr != null && imgstr.length()>0 && imgstr.compareTo("...")!= 0) {

                Bitmap bmpPic = AppUtils.decodeBase64(imgstr);

                if(bmpPic != null) {

                    Bitmap ppicRect = ImageHelper.getRoundedBitmap(bmpPic);
                    viewHolder.iv_heartlineSender.setImageBitmap(ppicRect);
                } else {
                    viewHolder.iv_heartlineSender.setImageResource(R.drawable.emptyprofilepichdpi);
                }
            } else {

                viewHolder.iv_heartlineSender.setImageResource(R.drawable.emptyprofilepichdpi);
            }
        }

        if (headerTitle.getImageData() != null && !(headerTitle.getImageData().compareTo("....") == 0)) {

            viewHolder.ib_gallery.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ib_gallery.setVisibility(View.GONE);
        }

        viewHolder.ib_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                HeartlineImageDialog aImageDialog = new HeartlineImageDialog(_context);
                aImageDialog.setImage(headerTitle.getImageData());
                aImageDialog.show();
            }
        });

        viewHolder.ib_Map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MapDataObj = headerTitle;
                ((BaseActivity) _context).loadFragment(null, "heartline_map");
            }
        });

        // The group row reads its time, address and ETA from child 0, so every group needs at
        // least one child.
        final HeartlineObj childText = (HeartlineObj) getChild(groupPosition,
                0);

        try {
            String strTime = childText.GetHeartlineTime();
            viewHolder.heartlineGroupTime.setText(AppUtils.convertDateToAMPM(strTime));
        }catch (Exception e){}

        // The location button and spacer are made visible on every bind and hidden again below
        // when the group is expanded, since recycled rows may carry either state.
        viewHolder
                .aHeartlineGroupLocationBtn.setVisibility(View.VISIBLE);

        viewHolder.heartlineGroupAddress.setText(childText
                .GetHeartlineAddress());

        // The ETA label and value appear only for a non-null, non-empty ETA; INVISIBLE keeps their
        // space in the row.
        if (childText.getETA() != null && childText.getETA().length() > 0) {

            viewHolder.heartlineETAValue.setVisibility(View.VISIBLE);
            viewHolder.tv_ETA.setVisibility(View.VISIBLE);

            try {
                String strTime = childText.getETA();
                viewHolder.heartlineETAValue.setText(strTime);
            }catch (Exception e){}

        } else {

            viewHolder.tv_ETA.setVisibility(View.INVISIBLE);
            viewHolder.heartlineETAValue.setVisibility(View.INVISIBLE);
        }

        viewHolder.view.setVisibility(View.VISIBLE);
        // An expanded group hides its spacer and location button; its last child row shows the map
        // row instead.
        if(isExpanded) {

            viewHolder.view.setVisibility(View.GONE);
            viewHolder.aHeartlineGroupLocationBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Collapse repeats the read marking done on expansion, but leaves the database update to
        // the UpdateRow task alone, with no per-entry updateHeartbeatMsg call.
        super.onGroupCollapsed(groupPosition);

        UpdateDataRow(groupPosition);

        for (int j = 0; j < HeartlineList.get(groupPosition)
                .getChildlist().size(); j++) {
            HeartlineObj aHeartlineChildObj = HeartlineList
                    .get(groupPosition).getChildlist().get(j);
            aHeartlineChildObj.setIsread(true);
        }

        // Zeroing the unread count makes the next group bind show the grey heart and the total
        // count.
        HeartlineList.get(groupPosition).setUnreadMessages(0);
        mNotificationHolder.updateListData();

        this.notifyDataSetChanged();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);

        // Expansion starts UpdateRow and also marks every child read in memory, writing each one
        // synchronously with updateHeartbeatMsg and ignoring a failure on any single entry.
        UpdateDataRow(groupPosition);

        for (int j = 0; j < HeartlineList.get(groupPosition)
                .getChildlist().size(); j++) {
            HeartlineObj aHeartlineObj = HeartlineList
                    .get(groupPosition).getChildlist().get(j);
            aHeartlineObj.setIsread(true);
            try {
                mDataSource.updateHeartbeatMsg(aHeartlineObj);
            } catch (Exception e) {
            }
        }

        HeartlineList.get(groupPosition).setUnreadMessages(0);
        mNotificationHolder.updateListData();
        this.notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored and the old list is kept, but the view is refreshed either
     * way.
     */
    public void updateList(ArrayList<HeartlineObj> heartlineList) {
        if(heartlineList != null && heartlineList.size()>0)
            HeartlineList = heartlineList;
        this.notifyDataSetChanged();
    }

    /**
     * Async task to update read status in local db
     */
    public class UpdateRow extends AsyncTask<String, String, String> {

        /**
         * The group position is captured when the task is created; it indexes HeartlineList later,
         * when the task runs.
         */
        int groupPosition;

        public UpdateRow(int groupPosition) {
            super();

            this.groupPosition = groupPosition;
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                for (int j = 0; j < HeartlineList
                        .get(groupPosition).getChildlist().size(); j++) {
                    HeartlineObj aCheckObj = HeartlineList
                            .get(groupPosition).getChildlist().get(j);
                    aCheckObj.setIsread(true);
                    mDataSource
                            .setHeartbeatReadBySenderNum(aCheckObj
                                    .getHeartlineSenderNumber());
                }
            } catch (Exception e) {
            }
            return null;
        }

    }

    /**
     * Replacement for ViewHolder for caching item
     */
    public class ViewHolderChild {

        /**
         * Holder for a child row; the constructor fills these fields from the row's ids through
         * ButterKnife, and the row's tag keeps the holder with its row.
         */
        @BindView(R.id.heartline_content)
        TextView aHeartlineContent;

        @BindView(R.id.heartline_time)
        TextView aHeartlineChildTime;

        @BindView(R.id.heartline_new_msg_dot)
        ImageView aHeartlineNewMsgDot;

        @BindView(R.id.rl_showmap)
        RelativeLayout rl_showMap;

        @BindView(R.id.ib_location)
        ImageButton ib_map;

        @BindView(R.id.ib_gallery)
        ImageButton ib_gallery;

        @BindView(R.id.view_blank)
        View view;

        public ViewHolderChild(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }

    /**
     * Replacement for ViewHolder for caching item
     */
    public class ViewHolder {
        @BindView(R.id.tv_heartline_sender_name)
        TextView heartlineSenderName;

        @BindView(R.id.tv_heartline_parent_time)
        TextView heartlineGroupTime;

        @BindView(R.id.heartline_update_count1)
        TextView heartlineGroupUpdateCount;

        @BindView(R.id.heartline_label)
        TextView heartlineGroupLabel;

        @BindView(R.id.heartline_address)
        TextView heartlineGroupAddress;

        @BindView(R.id.tv_ETA)
        TextView tv_ETA;

        @BindView(R.id.tv_ETAValue)
        TextView heartlineETAValue;

        @BindView(R.id.heartline_parent_location_btn)
        RelativeLayout aHeartlineGroupLocationBtn;

        @BindView(R.id.iv_heartline_sender_img)
        ImageView iv_heartlineSender;

        @BindView(R.id.ib_gallery)
        ImageView ib_gallery;

        @BindView(R.id.ib_location)
        ImageView ib_Map;

        @BindView(R.id.view_blank)
        View view;

        public ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
}
