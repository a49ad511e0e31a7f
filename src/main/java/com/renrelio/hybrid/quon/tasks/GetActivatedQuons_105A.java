/*
 * Requests activated quons with command "105A" and turns each entry of the reply into a Quon,
 * which it then writes into local contacts and heartbeat records. getActiveQuons builds a
 * Connection_Universal for the request and remembers the message it sent. Process splits a raw
 * reply into entries, rebuilds each Quon and its recipients, and merges them into the stored
 * HeartBeat and into the list shown by HeartBeatScreen.sHeartBeatScreen when that screen exists.
 * update_HeartbeatDatabase creates, updates or deletes the heartbeat for a closed or canceled
 * Quon. If Process fails outside the handling of a single entry, it resends the last message
 * through getActiveQuons, and attempt_count caps how many sends happen.
 */
package com.renrelio.hybrid.quon.tasks;

import android.content.Context;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.NotificationHolder;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.HeartBeat;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.heartbeat.RenreLioItem;
import com.renrelio.hybrid.quon.Quon;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Iterator;

public class GetActivatedQuons_105A {
    /**
     * Replaced by a new connection on each send.
     */
    public Connection_Universal ws = null;
    /**
     * Last message sent; the retry in Process resends it, and it stays null until getActiveQuons
     * has run once.
     */
    private String theMsg;
    private String cmd = "105A";
    private String[] params = new String[2];
    /**
     * Never reset, so the retry limit applies across the whole life of this object.
     */
    private int attempt_count = 0;

    private DataSource mDataSource;
    private NotificationHolder mNotificationHolder;
    private PreferencesManager mPreferencesManager;
    private Context context;

    public GetActivatedQuons_105A(Context cntx) {
        context = cntx;
        mPreferencesManager = PreferencesManager.getInstance(context);
        mDataSource = DataSource.getInstance(context);
        try {
            // The cast fails when the context is not a BaseActivity; the exception is swallowed,
            // mNotificationHolder stays null, and Process checks for that before using it.
            mNotificationHolder = NotificationHolder.getInstance((BaseActivity) cntx);
        } catch (Exception e) {

        }
    }

    /**
     * Expects "msg~rc"; with no '~' rc is null and the reply is ignored.
     */
    public void Process(String rawResult) {
        // The limit of 2 keeps any later '~' inside rc, so "a~b~c" gives msg "a" and rc "b~c".
        String msg = rawResult.split("~",2)[0];
        String rc = rawResult.contains("~") ? rawResult.split("~",2)[1] : null;

        try {
            if (rc != null) {
                // An empty rc ends processing with nothing changed and no retry.
                if (rc.length() <= 0)
                    return;
                // A reply equal to the no_data_found string resource, compared without case, is
                // treated as having no entries.
                if (rc.equalsIgnoreCase(context.getString(R.string.no_data_found)))
                    return;
                if(mNotificationHolder!=null)
                    mNotificationHolder.updateListData();

                // An rc of one character makes substring throw, which reaches the outer catch and
                // triggers a resend.
                String status = rc.substring(0, 2);
                boolean isSynced = mPreferencesManager.getBooleanValue(AppUtils.CONTACT_SYNCED, false);
                // Entries are parsed only when rc does not start with "OK" in any case and the
                // CONTACT_SYNCED preference is true; otherwise the reply is dropped.
                if (!status.equalsIgnoreCase("OK") && isSynced) {
                    // Entries are separated by AppUtils.char15 and their fields by
                    // AppUtils.char14.
                    String qList[] = rc.split(AppUtils.char15);
                    for (int i = 0; i < qList.length; i++) {

                        String qdetails[] = qList[i].split(AppUtils.char14);
                        // if we haven't received everything fully, drop out

                        if (qdetails.length != 13) {
                            // This return leaves Process entirely, so the entries after a short or
                            // long one are not handled either.
                            return;
                        }

                        // a malformed entry is skipped and the next one is processed
                        try {
                            // Field map of an entry: 0 group id, 1 date, 2 time, 3
                            // "location^name", 4 canceled flag, 6 sub status, 7 label, 8
                            // "lat,lng", 9 recipients, 10 owner "name^number", 11 driver number or
                            // "N", 12 "R" or "O". Field 5 is not read.
                            Quon ryde = new Quon();
                            ryde.setGroup_id(qdetails[0]);
                            PlaceAddress addressItem = new PlaceAddress();

                            // split returns an empty array only when the field holds nothing but
                            // '^' characters. With one part, Location[1] throws and the catch uses
                            // the location as the name. For example, "12 Main St^Home" gives the
                            // name "Home" and the location "12 Main St".
                            String Location[] = qdetails[3].split("\\^");
                            if (Location.length > 0) {
                                try {
                                    if (Location[1] == null || Location[1].equalsIgnoreCase(AppUtils.rc_null) || Location[1].length() <= 0) {
                                        addressItem.setAddressName(Location[0]);
                                    } else {
                                        addressItem.setAddressName(Location[1]);
                                    }
                                } catch (Exception e) {
                                    addressItem.setAddressName(Location[0]);
                                }
                                addressItem.setAddressLocation(Location[0]);
                            }
                            // A value without a comma makes latlong[1] throw, and the per-entry
                            // catch skips this entry.
                            String latlong[] = qdetails[8].split(",");
                            ryde.setLat(latlong[0]);
                            ryde.setLng(latlong[1]);
                            addressItem.setLat(latlong[0]);
                            addressItem.setLng(latlong[1]);
                            ryde.setDes_Address(addressItem);

                            String sub_status = qdetails[6];
                            sub_status = sub_status.trim();

                            // "W" marks the Quon as waiting and "Y" as accepted. Any other value
                            // marks it as neither, and both of those non-waiting cases also set it
                            // as read.
                            if (sub_status.compareTo("W") == 0) {
                                ryde.setWaiting(true);
                                ryde.setAccepted(false);
                            } else if (sub_status.compareTo("Y") == 0) {
                                ryde.setWaiting(false);
                                ryde.setAccepted(true);
                                if (!ryde.isRead())
                                    ryde.setRead(true);
                            } else {
                                ryde.setWaiting(false);
                                ryde.setAccepted(false);
                                if (!ryde.isRead())
                                    ryde.setRead(true);
                            }
                            ryde.setRyde_date(qdetails[1]);
                            ryde.setRyde_time(qdetails[2]);
                            ryde.setLabel(qdetails[7]);

                            int totalAccepted = 0;
                            ArrayList<ContactBean> reciepentList = new ArrayList<ContactBean>();
                            // Recipients are comma-separated items of the form "name^number:flag",
                            // for example "A^100:Y", which gives the name "A", the number "100"
                            // and accepted true.
                            String receipents[] = qdetails[9].split(",");

                            for (int j = 0; j < receipents.length; j++) {
                                ContactBean receipent = new ContactBean();

                                /* name^number : accepted flag */
                                String nameNumAcRq[] = receipents[j].split(":");

                                /* name and number */
                                String nameNum[] = nameNumAcRq[0].split("\\^");

                                String phoneNo = nameNum[1].trim();
                                phoneNo = phoneNo.replace("^", "");

                                String Name = nameNum[0].trim();
                                receipent.setPhoneNo(phoneNo);

                                // A known number takes its stored ISO number and name and is
                                // marked registered in the database. An unknown one is saved as a
                                // new contact, with a prefix taken from the USERISOCODE
                                // preference: "IN." or "US." when it matches, and "XX." for any
                                // other code.
                                if (mDataSource.isContactExist(phoneNo)) {
                                    ContactBean existingContact = mDataSource.getContact(phoneNo);
                                    receipent.setIsoPhoneNo(existingContact.getIsoPhoneNo());
                                    receipent.setName(existingContact.getName());
                                    mDataSource.setContactRegistered(true,existingContact.getPhoneNo());
                                } else {
                                    String userCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
                                    if (userCode.equalsIgnoreCase("IN")) {
                                        receipent.setIsoPhoneNo("IN." + phoneNo);
                                    } else if (userCode.equalsIgnoreCase("US")) {
                                        receipent.setIsoPhoneNo("US." + phoneNo);
                                    } else {
                                        receipent.setIsoPhoneNo("XX." + phoneNo);
                                    }
                                    receipent.setName(Name);
                                    receipent.setRegistered(true);
                                    receipent.setDataVersion(0);
                                    mDataSource.createContact(receipent);
                                }

                                receipent.setRegistered(true);
                                // An item without ':' throws here and the whole entry is skipped.
                                String accepted = nameNumAcRq[1];
                                // Only a "Y" flag, in any case, counts toward totalAccepted; every
                                // other value counts as not accepted.
                                if (accepted.equalsIgnoreCase("Y")) {
                                    totalAccepted++;
                                    receipent.setHasAcceptedRequest(true);
                                } else
                                    receipent.setHasAcceptedRequest(false);

                                reciepentList.add(receipent);
                            }


                            String driverNumber = qdetails[11].trim();
                            // "N" in any case clears the driver. Any other value is stored as the
                            // driver id, and the driver name becomes the stored contact name when
                            // one exists or the raw number otherwise.
                            if (driverNumber != null && !driverNumber.equalsIgnoreCase("N")) {
                                ryde.setDriver_id(driverNumber);
                                if (ryde.getDriver_name() == null) {
                                    if (mDataSource.isContactExist(driverNumber)) {
                                        ContactBean driverContact = mDataSource.getContact(driverNumber);
                                        if (driverContact.getName() != null)
                                            driverNumber = driverContact.getName();
                                    }
                                    ryde.setDriver_name(driverNumber);
                                }
                            } else if (driverNumber.equalsIgnoreCase("N")) {
                                ryde.setDriver_id(null);
                                ryde.setDriver_name(null);
                            }

                            // The owner number is the part after '^'; the owner name comes from
                            // the stored contact when the number is known, else from the part
                            // before '^'.
                            if (qdetails[10] != null && qdetails[10].length() > 0) {
                                String owner[] = qdetails[10].split("\\^");
                                String ownerphoneNumber = owner[1].trim();
                                ryde.setOwnerNumber(ownerphoneNumber);
                                if (mDataSource.isContactExist(ownerphoneNumber)) {
                                    ContactBean ownerContact = mDataSource.getContact(ownerphoneNumber);
                                    ryde.setOwnerName(ownerContact.getName());
                                } else {
                                    ryde.setOwnerName(owner[0]);
                                }
                            }

                            // Accepted and total counts come from this reply's recipients only,
                            // not from any stored list.
                            ryde.setGroup_acceptCount(totalAccepted);
                            int totalRecipients = reciepentList.size();
                            ryde.setGroup_totalcount(totalRecipients);

                            // "R" marks the Quon as open and "O" as closed; any other value leaves
                            // the flags as the new Quon set them.
                            if (qdetails[12].equalsIgnoreCase("R")) {
                                ryde.setClosed(false);
                                ryde.setCanceled(false);
                            } else if (qdetails[12].equalsIgnoreCase("O")) {
                                ryde.setClosed(true);
                                ryde.setCanceled(false);
                            }

                            String canceled = qdetails[4].trim();
                            // Both branches store closed or canceled Quons through
                            // update_HeartbeatDatabase. Only the branch for a field 4 other than
                            // "Y" also merges the recipients into an existing heartbeat.
                            if (!canceled.equalsIgnoreCase("Y")) {

                                if (ryde.isClosed() || ryde.isCanceled()) {
                                    // The parsed recipients are attached only when the Quon has
                                    // none, because update_HeartbeatDatabase reads them when it
                                    // creates a new heartbeat.
                                    if(ryde.getRecipientlist() == null || ryde.getRecipientlist().size()<=0){
                                        ryde.setRecipientlist(reciepentList);
                                    }
                                    update_HeartbeatDatabase(ryde);
                                }

                                /* update the client after fetching the ryde details */
                                if (mDataSource.isqHeartbeatExist(ryde.getGroup_id())) {

                                    ArrayList<HeartBeat> rydeObjList = new ArrayList<>();
                                    HeartBeat heartBeat = mDataSource.get_qHeartbeat(ryde.getGroup_id());

                                    // When the screen lists this group, its in-memory object
                                    // replaces the database copy, so the merge changes the
                                    // instance the screen shows.
                                    if (HeartBeatScreen.sHeartBeatScreen != null) {
                                        rydeObjList = HeartBeatScreen.sHeartBeatScreen.rydeObjList;
                                        for (RenreLioItem ryde_item : rydeObjList) {
                                            if (ryde_item instanceof HeartBeat) {
                                                if (ryde_item.getGroup_id().equalsIgnoreCase(ryde.getGroup_id())) {
                                                    heartBeat = (HeartBeat) ryde_item;
                                                }
                                            }
                                        }
                                    }
                                    if(heartBeat!=null && heartBeat.getRecipientlist() !=null ){
                                        ArrayList<ContactBean> contctList = heartBeat.getRecipientlist();
                                        // Each parsed recipient is matched by phone number without
                                        // regard to case. On a match the stored entry takes the
                                        // accepted flag and is marked registered; with no match
                                        // the recipient is appended to the list.
                                        for (int k = 0; k < reciepentList.size(); k++) {
                                            ContactBean contactBean = reciepentList.get(k);
                                            boolean foundAndUpdate = false;
                                            for (int m = 0; m < contctList.size(); m++) {
                                                ContactBean innContactBean = contctList.get(m);
                                                if (contactBean.getPhoneNo().equalsIgnoreCase(innContactBean.getPhoneNo())) {
                                                    if (contactBean.isHasAcceptedRequest())
                                                        innContactBean.setHasAcceptedRequest(true);
                                                    else
                                                        innContactBean.setHasAcceptedRequest(false);
                                                    foundAndUpdate = true;
                                                    innContactBean.setRegistered(true);
                                                    contctList.set(m, innContactBean);
                                                }
                                            }
                                            if (!foundAndUpdate) {
                                                heartBeat.getRecipientlist().add(contactBean);
                                            }
                                        }

                                        // All empty placeholder rows are removed and one is
                                        // appended, so the list ends with exactly one placeholder.
                                        Iterator itr = heartBeat.getRecipientlist().iterator();
                                        while (itr.hasNext()) {
                                            ContactBean item = (ContactBean) itr.next();
                                            if (item.isEmptyContact())
                                                itr.remove();
                                        }

                                        ContactBean emptyBean = new ContactBean();
                                        emptyBean.setName("");
                                        emptyBean.setPhoneNo("");
                                        emptyBean.setEmptyContact(true);
                                        heartBeat.getRecipientlist().add(emptyBean);

                                        // A heartbeat being edited or monitored keeps its stored
                                        // copy, though its in-memory list has already been merged.
                                        if(!heartBeat.isEditing() && !heartBeat.isMonitoring()) {
                                            mDataSource.updateHeartBeat(heartBeat);
                                        }

                                        if (HeartBeatScreen.sHeartBeatScreen != null) {
                                            // isUpdate is true when the screen list already holds
                                            // an item with this group id, and it is passed so the
                                            // screen can tell update from addition.
                                            boolean isUpdate = false;
                                            if (HeartBeatScreen.sHeartBeatScreen.rydeObjList != null && HeartBeatScreen.sHeartBeatScreen.rydeObjList.size() > 0) {
                                                for (RenreLioItem ryde_item : HeartBeatScreen.sHeartBeatScreen.rydeObjList) {
                                                    if (ryde_item.getGroup_id().equalsIgnoreCase(heartBeat.getGroup_id())) {
                                                        isUpdate = true;
                                                    }
                                                }
                                            }
                                            if(!heartBeat.isMonitoring() && !heartBeat.isEditing()) {
                                                HeartBeatScreen.sHeartBeatScreen.updateHeartbeat(isUpdate, heartBeat);
                                            }
                                        }
                                    }
                                }

                            } else {

                                if (ryde.isClosed() || ryde.isCanceled()) {
                                    if(ryde.getRecipientlist() == null || ryde.getRecipientlist().size()<=0){
                                        ryde.setRecipientlist(reciepentList);
                                    }
                                    update_HeartbeatDatabase(ryde);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Resends the last message and is limited by attempt_count.
            getActiveQuons(theMsg);
        }
    }

    /**
     * Sends "105A" with msg only while attempt_count is below the max_attempt integer resource.
     * The count rises at both increments, so with a limit of 4 sends happen at counts 0 and 2 and
     * stop at 4.
     */
    public void getActiveQuons(String msg) {
        int max_attempt = context.getResources().getInteger(
                R.integer.max_attempt);
        if (attempt_count < max_attempt) {
            attempt_count++;
            ws = new Connection_Universal(context, this, false, AppUtils.WebURI.wsURI_QTAP);
            if (ws == null)
                return;

            theMsg = msg;
            attempt_count++;
            // The connection receives the command code first and then the message.
            params = new String[]{cmd, msg};
            AppUtils.executeAsyncTask(ws, params);
        }
    }

    /**
     * Stores the effect of one closed or canceled Quon on its heartbeat record and on the screen
     * list. Groups whose id occurs in the DELETELIST preference string are skipped, and contains
     * is a substring test on that string.
     */
    public void update_HeartbeatDatabase(Quon ryde) {
        HeartBeat heartbeat = new HeartBeat();
        heartbeat.setGroup_id(ryde.getGroup_id());

        String deleteList = mPreferencesManager.getStringValue(AppUtils.DELETELIST, "");
        if(deleteList.contains(heartbeat.getGroup_id()))
            return;

        // A Quon that is not accepted, or is canceled, deletes any stored heartbeat for its group,
        // refreshes the whole screen list and creates nothing.
        if (!ryde.isAccepted() || ryde.isCanceled()) {
            if (mDataSource.isqHeartbeatExist(heartbeat.getGroup_id())) {
                mDataSource.deleteqHeartBeat(null, heartbeat.getGroup_id());
                if(HeartBeatScreen.sHeartBeatScreen!=null)
                    HeartBeatScreen.sHeartBeatScreen.updateCompleteNewlist();
            }
            return;
        }

        // An existing record is loaded, and the screen's in-memory instance for the same group
        // takes its place when present, so screen and storage get the same changes.
        if (mDataSource.isqHeartbeatExist(heartbeat.getGroup_id())) {
            heartbeat = mDataSource.get_qHeartbeat(heartbeat.getGroup_id());
            if (HeartBeatScreen.sHeartBeatScreen != null) {
                for (RenreLioItem ryde_item : HeartBeatScreen.sHeartBeatScreen.rydeObjList) {
                    if (ryde_item instanceof HeartBeat) {
                        if (ryde_item.getGroup_id().equalsIgnoreCase(ryde.getGroup_id())) {
                            heartbeat = (HeartBeat) ryde_item;
                        }
                    }
                }
            }
        }

        heartbeat.setAddressName(ryde.getDes_Address().getAddressName());
        heartbeat.setAddressLocation(ryde.getDes_Address().getAddressLocation());
        heartbeat.setLat(ryde.getDes_Address().getLat());
        heartbeat.setLng(ryde.getDes_Address().getLng());
        heartbeat.setRyde_date(ryde.getRyde_date());
        heartbeat.setRyde_time(ryde.getRyde_time());
        // The creation time is the date and time joined by a space, so date "D" and time "T" give
        // "D T".
        String dateTime = ryde.getRyde_date() + " " + ryde.getRyde_time();
        heartbeat.setCreate_dateTime(dateTime);

        // A new heartbeat takes the label and only the recipients who accepted. The list is set
        // only when at least one accepted, and the id returned by createqHeartBeat is stored on
        // it.
        if (!mDataSource.isqHeartbeatExist(heartbeat.getGroup_id())) {
            heartbeat.setLabel(ryde.getLabel());
            ArrayList<ContactBean> reciepentList = new ArrayList<>();
            for(int i=0; i<ryde.getRecipientlist().size();i++) {
                if(((ContactBean) ryde.getRecipientlist().get(i)).isHasAcceptedRequest())
                    reciepentList.add((ContactBean) ryde.getRecipientlist().get(i));
            }
            if(!heartbeat.isMonitoring()) {
                if(reciepentList.size() > 0)
                    heartbeat.setRecipientlist(reciepentList);
            }
            heartbeat.setID(mDataSource.createqHeartBeat(heartbeat));
        } else {
            // An existing heartbeat is written back only when it is neither monitored nor edited.
            if(!heartbeat.isMonitoring() && !heartbeat.isEditing())
                mDataSource.updateHeartBeat(heartbeat);
        }

        if (HeartBeatScreen.sHeartBeatScreen != null && !heartbeat.isMonitoring() && !heartbeat.isEditing()) {
            boolean isUpdate = false;
            if (HeartBeatScreen.sHeartBeatScreen.rydeObjList != null && HeartBeatScreen.sHeartBeatScreen.rydeObjList.size() > 0) {
                for (int i = 0; i < HeartBeatScreen.sHeartBeatScreen.rydeObjList.size(); i++) {
                    if (HeartBeatScreen.sHeartBeatScreen.rydeObjList.get(i).getGroup_id().equalsIgnoreCase(heartbeat.getGroup_id()))
                        isUpdate = true;
                }
            }


            // Same placeholder rule as in Process: exactly one empty row ends the list before the
            // screen is updated.
            Iterator itr = heartbeat.getRecipientlist().iterator();
            while (itr.hasNext()) {
                ContactBean item = (ContactBean) itr.next();
                if (item.isEmptyContact())
                    itr.remove();
            }

            ContactBean emptyBean = new ContactBean();
            emptyBean.setName("");
            emptyBean.setPhoneNo("");
            emptyBean.setEmptyContact(true);
            heartbeat.getRecipientlist().add(emptyBean);

            if(!heartbeat.isMonitoring() && !heartbeat.isEditing())
                HeartBeatScreen.sHeartBeatScreen.updateHeartbeat(isUpdate, heartbeat);
        }
    }

}
