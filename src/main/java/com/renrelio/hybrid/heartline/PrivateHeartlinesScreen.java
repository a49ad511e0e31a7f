/*
 * Shows received messages in an expandable list of groups keyed by place label and sender, with
 * only messages that carry image data heading a group, and keeps at most one group open. The first
 * load runs a CreateHeartlineData task whose onTaskCompleted callback appends groups to
 * orgGroupData and the flat messages to heartlineList, then builds the adapter. updateHeartline
 * merges new messages into heartlineList, regroups the whole list, adds groups for uncovered
 * senders together with their stored older messages through checkforOldDateData, and shows the
 * result newest first. The fragment instance and orgGroupData are held in static fields, so the
 * current groups outlive this object and are shared with any other instance.
 */
package com.renrelio.hybrid.heartline;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.NotificationHolder;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.heartbeat.RenreLioItem;
import com.renrelio.hybrid.heartbeat.tasks.CreateHeartlineData;
import com.renrelio.hybrid.heartbeat.tasks.OnTaskCompleted;
import com.renrelio.hybrid.objects.HeartbeatMsg;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PrivateHeartlinesScreen extends BaseFragment implements OnTaskCompleted {
    /**
     * Set to the live instance in onActivityCreated and cleared in onDestroy.
     */
    public static PrivateHeartlinesScreen privateHeartlines;
    public HeartlineExpandableListAdapter heartlineListAdapter;
    /**
     * Static, so every instance shares it; initData replaces it with a new empty list, while
     * updateHeartline refills it in place with clear and addAll so the same list object stays in
     * use.
     */
    public static ArrayList<HeartlineObj> orgGroupData;
    /**
     * Flat list of every message received so far, ungrouped; updateHeartline rebuilds all groups
     * from it on each call, and the HeartlineObj instances in it keep their child lists between
     * calls.
     */
    private ArrayList<HeartlineObj> heartlineList = new ArrayList<>();
    private Activity mActivity;
    private DataSource mDataSource;
    private SimpleDateFormat dateFormat;
    /**
     * Display copy of the groups, ordered newest first by receive date; the adapter is built on
     * this list, not on orgGroupData.
     */
    private ArrayList<HeartlineObj> notifList;
    /**
     * Group position currently expanded, or -1 when none; kept up to date by the expand and click
     * listeners.
     */
    private int lastExpandedPosition = -1;
    private NotificationHolder mNotificationHolder;
    /**
     * Group to expand once the first load finishes, read from the arguments; -1 means none.
     */
    private int selectedIndex = -1;

    @BindView(R.id.lv_heartline)
    ExpandableListView heartlineListView;
    @BindView(R.id.rl_nodata)
    RelativeLayout rl_noData;
    @BindView(R.id.rl_heart)
    RelativeLayout rl_heart;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar;

    public static PrivateHeartlinesScreen newInstance(Bundle bundle) {
        PrivateHeartlinesScreen fragment = new PrivateHeartlinesScreen();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * If postn was the expanded group, lastExpandedPosition still holds it afterwards, so the next
     * tap on that group only resets the field to -1 and a second tap expands it.
     */
    public void collapseListView(int postn) {
        heartlineListView.collapseGroup(postn);
        heartlineListView.setSelection(postn);
    }

    /**
     * The adapter's list is a copy of orgGroupData wherever it is built here, so this size matches
     * the group count.
     */
    public void collpaseAllGroups() {
        if (orgGroupData != null)
            for (int i = 0; i < orgGroupData.size(); i++) {
                heartlineListView.collapseGroup(i);
            }
    }

    /**
     * Results come back through onTaskCompleted on this fragment.
     */
    private void GetHeartlineData(boolean isfromnotif) {
        CreateHeartlineData eHeartline = new CreateHeartlineData(mActivity, PrivateHeartlinesScreen.this);
        AppUtils.executeAsyncTask(eHeartline);

    }

    /**
     * Finds messages whose sender number and label, compared ignoring case, match neither a group
     * in temp_orgGroupData nor any child of one, loads the stored messages with those keys, groups
     * them together, and appends only groups for those new keys to temp_orgGroupData, which the
     * caller goes on using.
     */
    private void checkforOldDateData(ArrayList<HeartlineObj> temp_orgGroupData) {
        ArrayList<HeartlineObj> temp_newmsgs = new ArrayList<>();
        for (int i = 0; i < heartlineList.size(); i++) {
            HeartlineObj hsObj = heartlineList.get(i);
            boolean isdatapresent = false;
            for (int j = 0; j < temp_orgGroupData.size(); j++) {
                HeartlineObj parentHsObj = temp_orgGroupData.get(j);
                if (hsObj.getHeartlineSenderNumber().equalsIgnoreCase(parentHsObj.getHeartlineSenderNumber()) && hsObj.GetHeartlineLabel().equalsIgnoreCase(parentHsObj.GetHeartlineLabel())) {
                    isdatapresent = true;
                } else {
                    for (int k = 0; k < parentHsObj.getChildlist().size(); k++) {
                        if (parentHsObj.getChildlist().get(k).getHeartlineSenderNumber().equalsIgnoreCase(hsObj.getHeartlineSenderNumber()) && parentHsObj.getChildlist().get(k).GetHeartlineLabel().equalsIgnoreCase(hsObj.GetHeartlineLabel())) {
                            isdatapresent = true;
                        }
                    }
                }
            }
            if (!isdatapresent) {
                temp_newmsgs.add(hsObj);
            }
        }
        if (temp_newmsgs.size() > 0) {
            // Every stored message is converted, but only those sharing a sender number and label
            // with a new message are kept.
            ArrayList<HeartbeatMsg> msgs = mDataSource.getAllOldHeartbeatMsgs();
            ArrayList<HeartlineObj> oldheartlineList = new ArrayList<>();

            for (int j = 0; j < msgs.size(); j++) {
                HeartbeatMsg hbMsg = msgs.get(j);
                HeartlineObj mObj = new HeartlineObj();
                // Falls back to the sender number when the name is null or empty; each pair of
                // single quotes in the name becomes one.
                mObj.SetHeartlineSender(hbMsg.getSenderName() != null && hbMsg.getSenderName().length() > 0 ? hbMsg.getSenderName().replaceAll("''", "'") : hbMsg.getSenderNumber());
                mObj.setHeartlineSenderNumber(hbMsg.getSenderNumber());
                mObj.SetHeartlineLabel(hbMsg.getPlaceLabel());
                mObj.SetHeartlineAddress(hbMsg.getAddress());
                mObj.SetHeartlineContent(hbMsg.getMsg());
                mObj.setETA(hbMsg.getETA());
                // Only "N" counts as unread; any other stored value is treated as read.
                if (hbMsg.getIsRead().equals("N")) {
                    mObj.setIsread(false);
                } else {
                    mObj.setIsread(true);
                }
                mObj.setTravelstatus(hbMsg.getTravelStatus());
                Date date = null;
                try {
                    date = dateFormat.parse(hbMsg.getDateTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mObj.setRealdate(date);
                mObj.SetHeartlineTime(hbMsg.getDateTime());
                mObj.setLat(hbMsg.getLat());
                mObj.setLng(hbMsg.getLng());
                mObj.setImageData(hbMsg.getImg_data());
                boolean isdatapresent = false;
                for (int k = 0; k < temp_newmsgs.size(); k++) {
                    HeartlineObj parentHsObj = temp_newmsgs.get(k);
                    if (parentHsObj.getHeartlineSenderNumber().equalsIgnoreCase(mObj.getHeartlineSenderNumber()) && parentHsObj.GetHeartlineLabel().equalsIgnoreCase(mObj.GetHeartlineLabel())) {
                        isdatapresent = true;
                        break;
                    }
                }
                if (isdatapresent) {
                    oldheartlineList.add(mObj);
                }
            }
            // New messages go after the stored ones, so the grouping pass below scans stored
            // messages first.
            oldheartlineList.addAll(temp_newmsgs);
            for (int i = 0; i < oldheartlineList.size(); i++) {
                HeartlineObj hlObj = oldheartlineList.get(i);
                Date hlObjDate = null;
                try {
                    hlObjDate = dateFormat.parse(hlObj.GetHeartlineTime());
                } catch (Exception ex) {

                }
                // Same grouping as in updateHeartline with the roles swapped: hlObj is the group
                // head and hsObj the scanned message; here a child is added without the duplicate
                // check and the children are not re-sorted.
                if (hlObj.getImageData() != null && hlObj.getImageData().length() > 0) {    //has image

                    for (int j = 0; j < oldheartlineList.size(); j++) {
                        HeartlineObj hsObj = oldheartlineList.get(j);
                        Date hsObjDate = null;
                        try {
                            hsObjDate = dateFormat.parse(hsObj.GetHeartlineTime());
                        } catch (Exception ex) {

                        }
                        boolean isnewchilditem = true;
                        // Ends this head's scan once a message is dated at or after an existing
                        // group with the same label and sender name.
                        for (int k = 0; k < temp_orgGroupData.size(); k++) {
                            HeartlineObj temp_hlObj = temp_orgGroupData.get(k);
                            Date temphlObjDate = null;
                            try {
                                temphlObjDate = dateFormat.parse(temp_hlObj.GetHeartlineTime());
                            } catch (Exception ex) {

                            }
                            if (hlObj.GetHeartlineLabel().compareTo(temp_hlObj.GetHeartlineLabel()) == 0
                                    && hlObj.GetHeartlineSender().compareTo(temp_hlObj.GetHeartlineSender()) == 0
                                    && (hsObjDate.after(temphlObjDate) || hsObjDate.equals(temphlObjDate))) {
                                isnewchilditem = false;
                            }

                        }
                        // A scanned message whose travel status is 0 or 2 and already present
                        // among the head's children ends the scan, whatever its label or sender.
                        for (int l = 0; l < hlObj.getChildlist().size(); l++) {
                            if (hlObj.getChildlist().get(l).getTravelstatus() == 2 && hsObj.getTravelstatus() == 2) {
                                isnewchilditem = false;
                            } else if (hlObj.getChildlist().get(l).getTravelstatus() == 0 && hsObj.getTravelstatus() == 0) {
                                isnewchilditem = false;
                            }
                        }
                        if (!isnewchilditem) {
                            break;
                        }
                        if (hlObj.GetHeartlineLabel().compareTo(hsObj.GetHeartlineLabel()) == 0
                                && hlObj.GetHeartlineSender().compareTo(hsObj.GetHeartlineSender()) == 0
                                && (hsObjDate.after(hlObjDate) || hsObjDate.equals(hlObjDate))) {
                            if (!hsObj.isIsread()) {
                                hlObj.increaseUnreadmsgCount();
                            }
                            hlObj.addChildObject(hsObj);

                            if (hsObj.getImageData() != null && hlObj.getImageData() == null) {
                                String imgString = hsObj.getImageData();
                                hlObj.setSender_img(mDataSource.getImageFromContact(hlObj.getHeartlineSenderNumber()));
                                if (imgString.compareTo("....") == 0) {

                                    hlObj.setImageData(null);
                                } else {
                                    hlObj.setImageData(hsObj.getImageData());
                                }
                            }
                        }
                    }
                    // A head that gathered no children becomes its own only child, so the caller's
                    // getChildlist().get(0) finds an element.
                    if (hlObj.getChildlist().size() <= 0) {
                        hlObj.addChildObject(hlObj);
                    }
                    boolean isnewparentitem = false;

                    // Heads whose key belongs to an existing group are dropped, so only the new
                    // keys become groups.
                    for (int k = 0; k < temp_newmsgs.size(); k++) {
                        HeartlineObj parentHsObj = temp_newmsgs.get(k);
                        if (parentHsObj.getHeartlineSenderNumber().equalsIgnoreCase(hlObj.getHeartlineSenderNumber()) && parentHsObj.GetHeartlineLabel().equalsIgnoreCase(hlObj.GetHeartlineLabel())) {
                            isnewparentitem = true;
                            break;
                        }
                    }
                    if (isnewparentitem) {
                        temp_orgGroupData.add(hlObj);
                    }
                }
            }
        }
    }

    private void initData(View view) {
        heartlineListView.setGroupIndicator(null);
        heartlineListView.setChildIndicator(null);
        heartlineListView.setChildDivider(null);
        heartlineListView.setDivider(null);
        lastExpandedPosition = -1;
        // Used by checkforOldDateData; updateHeartline makes its own formatter with the same
        // pattern.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mActivity = getActivity();
        mDataSource = DataSource.getInstance(mActivity);
        // The host activity must be a BaseActivity or this cast throws.
        mNotificationHolder = NotificationHolder.getInstance((BaseActivity) mActivity);
        // Replacing the static list drops groups from any earlier instance, so onTaskCompleted
        // starts appending to an empty list.
        orgGroupData = new ArrayList<>();
        heartlineList = new ArrayList<>();
        // Expanding any group collapses the previously open one, records the new position and
        // scrolls it to the top.
        heartlineListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    heartlineListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
                heartlineListView.setSelectionFromTop(groupPosition, 0);

            }
        });

        // Returns true so the list's own toggle does not also run; a tap on the open group closes
        // it and resets the position to -1, and a tap on another group collapses the open one and
        // expands the tapped one, which the expand listener then records.
        heartlineListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parentChild, View view, int groupPosition, long id) {
                if (lastExpandedPosition != -1
                        && groupPosition == lastExpandedPosition) {
                    heartlineListView.collapseGroup(groupPosition);
                    lastExpandedPosition = -1;
                } else if (groupPosition != lastExpandedPosition) {
                    heartlineListView.collapseGroup(lastExpandedPosition);
                    heartlineListView.setSelectionFromTop(lastExpandedPosition, 0);
                    heartlineListView.expandGroup(groupPosition);

                }
                return true;
            }
        });
        heartlineList = new ArrayList<>();
    }


    /**
     * Expanding fires the expand listener, so lastExpandedPosition and the scroll position are
     * updated as for a tap.
     */
    public void expandListView(int postn) {
        heartlineListView.expandGroup(postn);
        heartlineListView.setSelection(postn);
    }


    /**
     * Runs after onCreateView, so initData has already set mActivity, the data source and the
     * lists that the load callback fills.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        privateHeartlines = PrivateHeartlinesScreen.this;
        GetHeartlineData(true);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the root view are not applied.
        View view = inflater.inflate(R.layout.layout_heartlinemsgs, null);
        ButterKnife.bind(this, view);
        // Without arguments or without the key, selectedIndex stays -1 and nothing is expanded
        // after loading.
        if (getArguments() != null)
            selectedIndex = getArguments().getInt(AppUtils.HEARTLINE_INDEX, -1);
        initData(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        privateHeartlines = null;
    }

    /**
     * Appends to both lists, so a load is only requested while orgGroupData starts empty: after
     * initData, or from updateHeartline when it has no groups.
     */
    @Override
    public void onTaskCompleted(ArrayList<HeartlineObj> groupData, ArrayList<HeartlineObj> templist) {
        orgGroupData.addAll(groupData);
        heartlineList.addAll(templist);
        setData(orgGroupData);
        // Runs after setData so the adapter exists when the group is expanded.
        if (selectedIndex != -1)
            expandListView(selectedIndex);
    }

    /**
     * Copies each group's tempdate into its receive date, sorts a copy ascending by that date and
     * reverses it so the newest group comes first, then sets a fresh adapter; null or empty input
     * shows the no-data view instead. Exceptions from the sort are swallowed so the list is still
     * shown.
     */
    public void setData(ArrayList<HeartlineObj> groupData) {
        // The spinner is hidden in both outcomes.
        progressBar.setVisibility(View.GONE);
        if (groupData != null && groupData.size() > 0) {
            notifList = new ArrayList<>();
            notifList.addAll(groupData);
            for (int i = 0; i < notifList.size(); i++) {
                notifList.get(i).setReceive_dateTime(notifList.get(i).getTempdate());
            }
            try {
                Collections.sort(notifList, new Comparator<RenreLioItem>() {
                    @Override
                    public int compare(RenreLioItem lhs, RenreLioItem rhs) {
                        return lhs.getReceive_dateTime().compareTo(rhs.getReceive_dateTime());
                    }
                });
            } catch (Exception e) {
            }
            Collections.reverse(notifList);
            heartlineListAdapter = new HeartlineExpandableListAdapter(mActivity, notifList);
            heartlineListView.setAdapter(heartlineListAdapter);
            rl_noData.setVisibility(View.GONE);
            rl_heart.setVisibility(View.VISIBLE);
        } else {
            rl_heart.setVisibility(View.GONE);
            rl_noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no groups yet it requests a full reload instead of merging, and a null or empty payload
     * changes nothing. Otherwise every group is rebuilt from the whole flat list, not only from
     * the payload.
     */
    public void updateHeartline(ArrayList<HeartlineObj> payloadData) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (payloadData != null && payloadData.size() > 0) {
            if (orgGroupData == null || orgGroupData.size() <= 0) {
                GetHeartlineData(false);
            } else {
                heartlineList.addAll(payloadData);

                // Sorted by real date ascending, then re-sorted by the reverse of HeartlineObj's
                // natural order; the sort is stable, so messages tied under that order stay in
                // ascending real-date order.
                Collections.sort(heartlineList, new Comparator<HeartlineObj>() {
                    @Override
                    public int compare(HeartlineObj lhs, HeartlineObj rhs) {
                        return lhs.getRealdate().compareTo(rhs.getRealdate());
                    }
                });
                Collections.sort(heartlineList, Collections.reverseOrder());
                ArrayList<HeartlineObj> temp_orgGroupData = new ArrayList<>();
                for (int i = 0; i < heartlineList.size(); i++) {
                    HeartlineObj hsObj = heartlineList.get(i);
                    Date hsObjDate = null;
                    try {
                        hsObjDate = dateFormat.parse(hsObj.GetHeartlineTime());
                    } catch (Exception ex) {

                    }

                    // Only messages with image data head a group, and each head scans the whole
                    // flat list for its children.
                    if (hsObj.getImageData() != null && hsObj.getImageData().length() > 0) {    //has image
                        for (int j = 0; j < heartlineList.size(); j++) {
                            HeartlineObj hlObj = heartlineList.get(j);
                            Date hlObjDate = null;
                            try {
                                hlObjDate = dateFormat.parse(hlObj.GetHeartlineTime());
                            } catch (Exception ex) {

                            }
                            boolean isnewchilditem = true;
                            // Ends this head's scan once a message is dated at or after an already
                            // built group with the same label and sender name.
                            for (int k = 0; k < temp_orgGroupData.size(); k++) {
                                HeartlineObj temp_hlObj = temp_orgGroupData.get(k);
                                Date odate = null;
                                try {
                                    odate = dateFormat.parse(temp_hlObj.GetHeartlineTime());
                                } catch (Exception ex) {

                                }
                                if (hsObj.GetHeartlineLabel().compareTo(temp_hlObj.GetHeartlineLabel()) == 0
                                        && hsObj.GetHeartlineSender().compareTo(temp_hlObj.GetHeartlineSender()) == 0
                                        && (hlObjDate.after(odate) || hlObjDate.equals(odate))) {
                                    isnewchilditem = false;
                                }

                            }
                            // Travel status 0 and 2 may each occur once among a head's children,
                            // checked against every scanned message whatever its label or sender.
                            // For example, if the head with status 0 is scanned first and becomes
                            // its own child, a later message with status 0 ends the scan, while
                            // status 1 messages never end it.
                            for (int l = 0; l < hsObj.getChildlist().size(); l++) {
                                if (hsObj.getChildlist().get(l).getTravelstatus() == 2 && hlObj.getTravelstatus() == 2) {
                                    isnewchilditem = false;
                                } else if (hsObj.getChildlist().get(l).getTravelstatus() == 0 && hlObj.getTravelstatus() == 0) {
                                    isnewchilditem = false;
                                }
                            }
                            if (!isnewchilditem) {
                                break;
                            }

                            // A message joins when label and sender name match exactly,
                            // case-sensitive, and it is dated at or after the head.
                            if (hsObj.GetHeartlineLabel().compareTo(hlObj.GetHeartlineLabel()) == 0
                                    && hsObj.GetHeartlineSender().compareTo(hlObj.GetHeartlineSender()) == 0
                                    && (hlObjDate.after(hsObjDate) || hlObjDate.equals(hsObjDate))) {
                                boolean isPresent = false;
                                for (int k = 0; k < hsObj.getChildlist().size(); k++) {
                                    HeartlineObj child = hsObj.getChildlist().get(k);
                                    // A child with the same time string and travel status counts
                                    // as present, so child lists kept from earlier calls do not
                                    // gain the same message twice.
                                    if (hlObj.GetHeartlineTime().compareTo(child.GetHeartlineTime()) == 0 && hlObj.getTravelstatus() == child.getTravelstatus()) {
                                        isPresent = true;
                                    }
                                }
                                if (!isPresent) {
                                    hsObj.addChildObject(hlObj);
                                    // Children stay in reverse natural order; the first child
                                    // later supplies the group's date.
                                    Collections.sort(hsObj.getChildlist(), Collections.reverseOrder());
                                    if (!hlObj.isIsread()) {
                                        hsObj.increaseUnreadmsgCount();
                                    }

                                    if (hlObj.getImageData() != null && hsObj.getImageData() == null) {
                                        String imgString = hlObj.getImageData();
                                        hsObj.setSender_img(mDataSource.getImageFromContact(hsObj.getHeartlineSenderNumber()));
                                        if (imgString.compareTo("....") == 0) {
                                            hsObj.setImageData(null);
                                        } else {
                                            hsObj.setImageData(hlObj.getImageData());
                                        }

                                    }
                                }
                            }

                        }
                        // A head with no children becomes its own only child, so get(0) below
                        // finds an element.
                        if (hsObj.getChildlist().size() <= 0) {
                            hsObj.addChildObject(hsObj);
                        }
                        temp_orgGroupData.add(hsObj);
                    }

                }

                // Adds groups for messages whose sender number and label are not yet covered by
                // any group or child.
                checkforOldDateData(temp_orgGroupData);

                // Each group's date comes from its first child's time; an unparsable time leaves
                // the earlier tempdate in place.
                for (int i = 0; i < temp_orgGroupData.size(); i++) {
                    try {

                        Date realdate = dateFormat.parse(temp_orgGroupData.get(i).getChildlist().get(0).GetHeartlineTime());
                        temp_orgGroupData.get(i).setTempdate(realdate);

                    } catch (Exception ex) {

                    }
                }

                try {
                    Collections.sort(temp_orgGroupData, new Comparator<HeartlineObj>() {
                        @Override
                        public int compare(HeartlineObj lhs, HeartlineObj rhs) {
                            return lhs.getTempdate().compareTo(rhs.getTempdate());
                        }
                    });
                } catch (Exception e) {
                }

                // Ascending then reversed, so the newest group comes first.
                Collections.reverse(temp_orgGroupData);
                // Cleared and refilled in place so the static field keeps pointing at the same
                // list.
                orgGroupData.clear();
                orgGroupData.addAll(temp_orgGroupData);

                temp_orgGroupData.clear();
                if (notifList != null && notifList.size() > 0) {
                    notifList.clear();
                } else {
                    notifList = new ArrayList<>();
                }

                // updatePrivateHeartlines repeats this date copy and sort before building the
                // adapter.
                notifList.addAll(orgGroupData);
                for (int i = 0; i < notifList.size(); i++) {
                    notifList.get(i).setReceive_dateTime(notifList.get(i).getTempdate());
                }
                Collections.sort(notifList, new Comparator<RenreLioItem>() {
                    @Override
                    public int compare(RenreLioItem lhs, RenreLioItem rhs) {
                        return lhs.getReceive_dateTime().compareTo(rhs.getReceive_dateTime());
                    }
                });
                Collections.reverse(notifList);
                updatePrivateHeartlines();
            }
        }
    }

    /**
     * Rebuilds the adapter from notifList newest first, or shows the no-data view when it is null
     * or empty; unlike setData it leaves the progress bar untouched.
     */
    public void updatePrivateHeartlines() {
        if (notifList != null && notifList.size() > 0) {
            for (int i = 0; i < notifList.size(); i++) {
                notifList.get(i).setReceive_dateTime(notifList.get(i).getTempdate());
            }
            try {
                Collections.sort(notifList, new Comparator<RenreLioItem>() {
                    @Override
                    public int compare(RenreLioItem lhs, RenreLioItem rhs) {
                        return lhs.getReceive_dateTime().compareTo(rhs.getReceive_dateTime());
                    }
                });
            } catch (Exception e) {
            }
            Collections.reverse(notifList);
            heartlineListAdapter = new HeartlineExpandableListAdapter(mActivity, notifList);
            heartlineListView.setAdapter(heartlineListAdapter);
            rl_noData.setVisibility(View.GONE);
            rl_heart.setVisibility(View.VISIBLE);
        } else {
            rl_heart.setVisibility(View.GONE);
            rl_noData.setVisibility(View.VISIBLE);
        }
    }

    public void updateReadData() {
        // execute() puts the task on AsyncTask's serial executor, one task at a time.
        updateHeartlineData updateRead = new updateHeartlineData();
        updateRead.execute();
    }

    /**
     * Runs off the main thread and returns nothing; the data source is called once per read child,
     * so a sender number shared by several read children is written several times.
     */
    public class updateHeartlineData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            if (orgGroupData != null && orgGroupData.size() > 0) {
                for (int i = 0; i < orgGroupData.size(); i++) {
                    ArrayList<HeartlineObj> list = orgGroupData.get(i).getChildlist();
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).isIsread()) {
                            // Marks messages read by the sender's number, and only for children
                            // already flagged read in memory.
                            mDataSource.setHeartbeatReadBySenderNum(list.get(j).getHeartlineSenderNumber());
                        }
                    }
                }

            }
            return null;
        }
    }
}
