/*
 * Builds the grouped heartline view off the UI thread. It loads every stored heartbeat message,
 * turns each into a HeartlineObj, and groups entries that share a sender and place label under a
 * head entry that carries image data. A head collects later entries of its pair unless an earlier
 * group already covers the candidate, or the head already holds a child with the same Arrived (2)
 * or Departed (0) status. Pairs that no group covers are regrouped from older stored messages by
 * checkforOldDateData. Groups are then dated by their first child, given unread counts and sorted
 * newest first; onPreExecute must run first to create the lists, and onPostExecute hands the
 * groups and the flat list to the listener.
 */
package com.renrelio.hybrid.heartbeat.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.renrelio.hybrid.heartline.HeartlineObj;
import com.renrelio.hybrid.objects.HeartbeatMsg;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.LogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class CreateHeartlineData extends AsyncTask<String, String, String> {
    private Context mContext;
    private DataSource mDataSource;
    private LogHelper mLogHelper;
    /**
     * Filled in doInBackground from the database and read only while heartlineList is being built.
     */
    private ArrayList<HeartbeatMsg> heartbeatMsgList;
    /**
     * orgGroupData holds the group heads built so far, and each grouping loop tests candidates
     * against it, so its order matters; heartlineList is the flat list with one entry per stored
     * message, in database order.
     */
    private ArrayList<HeartlineObj> orgGroupData, heartlineList;
    /**
     * Created in doInBackground before checkforOldDateData runs, which relies on it already being
     * set.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Receives both lists on the UI thread once the work is done.
     */
    private OnTaskCompleted listener;

    /**
     * Only stores the context and listener and looks up the shared data source and logger; no work
     * starts until the task is executed.
     */
    public CreateHeartlineData(Context context, OnTaskCompleted taskListener) {
        mContext = context;
        mDataSource = DataSource.getInstance(mContext);
        mLogHelper = LogHelper.getInstance(mContext);
        listener = taskListener;
    }

    @Override
    protected String doInBackground(String... strings) {
        mLogHelper.Msg("CreateHeartlineData::", "Updating HeartlineData Called");
        // Replaces the list made in onPreExecute with every stored heartbeat message.
        heartbeatMsgList = mDataSource.getAllHeartbeatMsgs();

        if (heartlineList != null && heartlineList.size() > 0)
            heartlineList.clear();
        // A time that does not match this pattern leaves the entry's real date null.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        for (int i = 0; i < heartbeatMsgList.size(); i++) {
            HeartbeatMsg msg = heartbeatMsgList.get(i);
            HeartlineObj obj = new HeartlineObj();
            // Doubled single quotes in the stored name collapse back to one; with a null or empty
            // name the sender number is used, so grouping by sender then compares numbers.
            if (msg.getSenderName() != null && msg.getSenderName().length() > 0)
                obj.SetHeartlineSender(msg.getSenderName().replaceAll("''", "'"));
            else
                obj.SetHeartlineSender(msg.getSenderNumber());
            obj.setHeartlineSenderNumber(msg.getSenderNumber());
            obj.SetHeartlineLabel(msg.getPlaceLabel());
            obj.SetHeartlineAddress(msg.getAddress());
            obj.SetHeartlineContent(msg.getMsg());
            obj.setETA(msg.getETA());
            // Only the value N marks a message unread; any other stored value counts as read.
            if (msg.getIsRead().equals("N"))
                obj.setIsread(false);
            else
                obj.setIsread(true);
            obj.setTravelstatus(msg.getTravelStatus());

            Date date = null;
            try {
                date = dateFormat.parse(msg.getDateTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            obj.setRealdate(date);
            obj.SetHeartlineTime(msg.getDateTime());
            obj.setLat(msg.getLat());
            obj.setLng(msg.getLng());
            obj.setImageData(msg.getImg_data());

            heartlineList.add(obj);
        }

        // Only entries with non-empty image data start a group; every other entry can join a group
        // only as a child.
        for (int i = 0; i < heartlineList.size(); i++) {
            HeartlineObj obj = heartlineList.get(i);
            Date date1 = null;
            try {
                date1 = dateFormat.parse(obj.GetHeartlineTime());
            } catch (Exception ex) {
            }

            if (obj.getImageData() != null && obj.getImageData().length() > 0) {
                // Scans the whole list, the head included, so the head normally joins its own
                // group because its time equals its own time.
                for (int j = 0; j < heartlineList.size(); j++) {

                    HeartlineObj obj1 = heartlineList.get(j);
                    Date date2 = null;
                    try {
                        date2 = dateFormat.parse(obj1.GetHeartlineTime());
                    } catch (Exception ex) {
                    }
                    // flg starts true and is cleared when candidate obj1 must not join this head.
                    Boolean flg = true;

                    // A group already built for the same label and sender whose time is at or
                    // before the candidate's time claims the candidate, so heads earlier in the
                    // list win.
                    for(int k=0;k<orgGroupData.size();k++)
                    {
                        HeartlineObj groupobj = orgGroupData.get(k);

                        Date date3 = null;
                        try {
                            date3 = dateFormat.parse(groupobj.GetHeartlineTime());
                        } catch (Exception ex) {
                        }

                        if((obj.GetHeartlineLabel().compareTo(groupobj.GetHeartlineLabel())==0)&&(obj.GetHeartlineSender().compareTo(groupobj.GetHeartlineSender())==0)&&(date2.after(date3)||date2.equals(date3)))
                        {
                            flg=false;
                        }
                    }

                    // A head takes at most one Arrived (2) and one Departed (0) child: once a
                    // status 2 child is in, a later status 2 candidate is refused, while status 1
                    // candidates are never refused by this check.
                    for(int k=0;k<obj.getChildlist().size();k++) {
                        if (((obj.getChildlist().get(k)).getTravelstatus() == 2) && (obj1.getTravelstatus()==2)){
                            flg = false;
                        }
                        else{
                            if(((obj.getChildlist().get(k)).getTravelstatus()==0)&&(obj1.getTravelstatus()==0)){
                                flg=false;
                            }
                        }
                    }
                    if(flg) {
                        // Label and sender must match exactly, case included, and the candidate
                        // must be no older than the head; a head at 10:00 takes a 10:05 entry but
                        // not a 09:55 one.
                        if ((obj.GetHeartlineLabel().compareTo(obj1.GetHeartlineLabel()) == 0) && (obj.GetHeartlineSender().compareTo(obj1.GetHeartlineSender()) == 0) && (date2.after(date1) || date2.equals(date1))) {
                            // Each unread child raises the head's running unread counter as it is
                            // added.
                            if (!obj1.isIsread())
                                obj.increaseUnreadmsgCount();

                            obj.addChildObject(obj1);
                            if (obj1.getImageData() != null && obj.getImageData() == null) {
                                String img = obj1.getImageData();
                                obj.setSender_img(mDataSource.getImageFromContact(obj.getHeartlineSenderNumber()));
                                // A child image of exactly four dots clears the head's image
                                // instead of copying it.
                                if (img.compareTo("....") == 0)
                                    obj.setImageData(null);
                                else
                                    obj.setImageData(obj1.getImageData());
                            }

                        }

                    }
                }
                // A head that took no child lists itself, so every group has at least one child
                // for the date lookup below.
                if(obj.getChildlist().size()<=0)
                obj.addChildObject(obj);
                // The head is stored as a group even when its only child is itself.
                orgGroupData.add(obj);
            }
        }

        // Runs after the first pass so it can see which sender and label pairs no group covers.
        checkforOldDateData();

        // Each group is dated by its first child's time, which is the first accepted entry in list
        // order; a parse failure skips setting the date.
        for (int i = 0; i < orgGroupData.size(); i++) {
            try {
                HeartlineObj h = orgGroupData.get(i);
                ArrayList<HeartlineObj> childlist = h.getChildlist();
                String date = childlist.get(0).GetHeartlineTime();
                Date date1 = dateFormat.parse(date);
                h.setTempdate(date1);

            } catch (Exception ex) {
            }
        }


        // Unread counts are taken afresh from the children; three children with one marked read
        // give 2.
        for (int i = 0; i < orgGroupData.size(); i++) {
            HeartlineObj o = orgGroupData.get(i);
            ArrayList<HeartlineObj> childlist = o.getChildlist();
            int cnt = 0;
            for (int j=0;j<childlist.size();j++)
            {
                if(childlist.get(j).isIsread()==false)
                    cnt =cnt+1;
            }
            o.setUnreadMessages(cnt);
        }


        // Sorting oldest first and then reversing leaves the newest group at index 0.
        Collections.sort(orgGroupData, new Comparator<HeartlineObj>() {
            @Override
            public int compare(HeartlineObj lhs, HeartlineObj rhs) {
                return (lhs.getTempdate()).compareTo(rhs.getTempdate());
            }
        });
        Collections.reverse(orgGroupData);

        // The result travels in the fields, not in the return value.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        mLogHelper.Msg("CreateHeartlineData::", "Task completed called");
        // Runs on the UI thread and passes the same list objects the background work filled.
        listener.onTaskCompleted(orgGroupData,heartlineList);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Creating the lists here, before doInBackground runs, lets the grouping code add to them
        // without null checks.
        heartbeatMsgList =new ArrayList<HeartbeatMsg>();
        orgGroupData = new ArrayList<HeartlineObj>();
        heartlineList = new ArrayList<HeartlineObj>();
    }


    // Groups older stored messages for heartline entries that no current group covers
    private void checkforOldDateData(){

        // Collects flat entries whose sender number and label, compared ignoring case, match no
        // group head and no child of any group.
        ArrayList<HeartlineObj> maxdataAvailable = new ArrayList<HeartlineObj>();

        for(int i=0;i<heartlineList.size();i++){

            HeartlineObj obj = heartlineList.get(i);
            Boolean flg = false;

            for(int j=0;j<orgGroupData.size();j++) {

                HeartlineObj groupobj = orgGroupData.get(j);

                // A match on either the head or one of its children marks the entry as covered.
                if (obj.getHeartlineSenderNumber().equalsIgnoreCase(groupobj.getHeartlineSenderNumber()) && obj.GetHeartlineLabel().equalsIgnoreCase(groupobj.GetHeartlineLabel())){
                    flg = true;
                }
                else{
                for(int k=0;k<groupobj.getChildlist().size();k++){

                    if(groupobj.getChildlist().get(k).getHeartlineSenderNumber().equalsIgnoreCase(obj.getHeartlineSenderNumber())&&groupobj.getChildlist().get(k).GetHeartlineLabel().equalsIgnoreCase(obj.GetHeartlineLabel()))
                    {
                        flg = true;
                    }

                }


                }
            }

            if(!flg)
                maxdataAvailable.add(obj);

        }

        // Old messages are loaded only when at least one pair is uncovered.
        if(maxdataAvailable.size()>0) {
            ArrayList<HeartbeatMsg> allmsgs = mDataSource.getAllOldHeartbeatMsgs();
            ArrayList<HeartlineObj> heartlineobjects=new ArrayList<HeartlineObj>();

            for(int i=0;i < allmsgs.size();i++){

                HeartbeatMsg msg= allmsgs.get(i);
                HeartlineObj obj = new HeartlineObj();
                if (msg.getSenderName() != null && msg.getSenderName().length() > 0)
                    obj.SetHeartlineSender(msg.getSenderName().replaceAll("''", "'"));
                else
                    obj.SetHeartlineSender(msg.getSenderNumber());
                obj.setHeartlineSenderNumber(msg.getSenderNumber());
                obj.SetHeartlineLabel(msg.getPlaceLabel());
                obj.SetHeartlineAddress(msg.getAddress());
                obj.SetHeartlineContent(msg.getMsg());
                obj.setETA(msg.getETA());
                if (msg.getIsRead().equals("N"))
                    obj.setIsread(false);
                else
                    obj.setIsread(true);
                obj.setTravelstatus(msg.getTravelStatus());

                Date date = null;
                try {
                    date = dateFormat.parse(msg.getDateTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                obj.setRealdate(date);
                obj.SetHeartlineTime(msg.getDateTime());
                obj.setLat(msg.getLat());
                obj.setLng(msg.getLng());
                obj.setImageData(msg.getImg_data());

                // Only old messages that share a pair with an uncovered entry are kept; the
                // uncovered entries themselves are appended after them.
                Boolean flg = false;
                for(int j=0;j<maxdataAvailable.size();j++){

                    HeartlineObj obj1 = maxdataAvailable.get(j);

                    if(obj1.getHeartlineSenderNumber().equalsIgnoreCase(obj.getHeartlineSenderNumber())&&obj1.GetHeartlineLabel().equalsIgnoreCase(obj.GetHeartlineLabel()))
                    {
                        flg = true;
                    }
                }

                if(flg)
                    heartlineobjects.add(obj);

            }
            heartlineobjects.addAll(maxdataAvailable);

            // Applies the first pass's grouping rules to this combined list, still checking
            // candidates against the groups already in orgGroupData.
            for (int i = 0; i < heartlineobjects.size(); i++) {
                HeartlineObj obj = heartlineobjects.get(i);
                Date date1 = null;
                try {
                    date1 = dateFormat.parse(obj.GetHeartlineTime());
                } catch (Exception ex) {
                }

                if (obj.getImageData() != null && obj.getImageData().length() > 0) {
                    for (int j = 0; j < heartlineobjects.size(); j++) {

                        HeartlineObj obj1 = heartlineobjects.get(j);
                        Date date2 = null;
                        try {
                            date2 = dateFormat.parse(obj1.GetHeartlineTime());
                        } catch (Exception ex) {
                        }
                        Boolean flg = true;

                        for(int k=0;k<orgGroupData.size();k++)
                        {
                            HeartlineObj groupobj = orgGroupData.get(k);

                            Date date3 = null;
                            try {
                                date3 = dateFormat.parse(groupobj.GetHeartlineTime());
                            } catch (Exception ex) {
                            }

                            if((obj.GetHeartlineLabel().compareTo(groupobj.GetHeartlineLabel())==0)&&(obj.GetHeartlineSender().compareTo(groupobj.GetHeartlineSender())==0)&&(date2.after(date3)||date2.equals(date3)))
                            {
                                flg=false;
                            }
                        }

                        for(int k=0;k<obj.getChildlist().size();k++) {
                            if (((obj.getChildlist().get(k)).getTravelstatus() == 2) && (obj1.getTravelstatus()==2)){
                                flg = false;
                            }
                            else{
                                if(((obj.getChildlist().get(k)).getTravelstatus()==0)&&(obj1.getTravelstatus()==0)){
                                    flg=false;
                                }
                            }
                        }
                        // Unlike the first pass, the first refused candidate ends the scan for
                        // this head, so entries after it in the list are never considered.
                        if(!flg)
                            break;
                        if ((obj.GetHeartlineLabel().compareTo(obj1.GetHeartlineLabel()) == 0) && (obj.GetHeartlineSender().compareTo(obj1.GetHeartlineSender()) == 0) && (date2.after(date1) || date2.equals(date1))) {
                            if (!obj1.isIsread())
                                obj.increaseUnreadmsgCount();

                            obj.addChildObject(obj1);
                            if (obj1.getImageData() != null && obj.getImageData() == null) {
                                String img = obj1.getImageData();
                                obj.setSender_img(mDataSource.getImageFromContact(obj.getHeartlineSenderNumber()));
                                if (img.compareTo("....") == 0)
                                    obj.setImageData(null);
                                else
                                    obj.setImageData(obj1.getImageData());
                            }

                        }
                    }

                    if(obj.getChildlist().size()<=0)
                    obj.addChildObject(obj);
// The head becomes a group only if its pair is among the uncovered ones.
Boolean flg=false;
                for(int l=0;l<maxdataAvailable.size();l++){
                    HeartlineObj obj2=maxdataAvailable.get(l);
                    if(obj2.getHeartlineSenderNumber().equalsIgnoreCase(obj.getHeartlineSenderNumber())&&obj2.GetHeartlineLabel().equalsIgnoreCase(obj.GetHeartlineLabel()))
                    {
                        flg = true;
                    }
                }
                if(flg)
                    orgGroupData.add(obj);
                }
            }
        }



    }

}
