/*
 * Fetches unread heartbeat messages from the web service with request code 102G and stores the new
 * ones locally. GetMsg sends the request through Connection_Universal, handing it this object, and
 * Process parses a reply of the form id~count^records, with records split by char15 and fields by
 * char14. Each record becomes a HeartlineObj and a database row unless the data source reports a
 * matching row already; only new objects reach the private heartlines screen, and the notification
 * list is refreshed. An OK or NOK report then goes out through UpdateMessageCount_102U when a user
 * phone is stored.
 */
package com.renrelio.hybrid.heartbeat.tasks;

import android.content.Context;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.NotificationHolder;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.heartline.HeartlineObj;
import com.renrelio.hybrid.heartline.PrivateHeartlinesScreen;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GetUnreadMsgs102 {
    private static String getMsg = "102G";
    private Context context;
    private PreferencesManager mPreferencesManager;
    private NotificationHolder mNotificationHolder;
    private DataSource mDataSource;
    private LogHelper mLogHelper;
    private Connection_Universal ws;
    private String msgContent = "", message;
    private String[] params = new String[2];
    /**
     * Record and field separators shared with AppUtils; String.split treats them as regular
     * expressions.
     */
    private String char14 = AppUtils.char14;
    private String char15 = AppUtils.char15;
    /**
     * Record count the server puts before the first ^; processing goes ahead only when it equals
     * the number of records found.
     */
    private int msgCount = 0;
    private Date todayDate = new Date();
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Today's date as yyyy-MM-dd, passed to both the duplicate check and the insert for every
     * record.
     */
    private String todayDateStr = "";
    /**
     * Counts GetMsg calls for this instance and is never reset, so once it reaches max_attempt the
     * instance sends nothing more.
     */
    private int attempt_count = 0;

    public GetUnreadMsgs102(Context context) {
        this.context = context;
        mPreferencesManager = PreferencesManager.getInstance(context);
        mDataSource = DataSource.getInstance(context);
        mLogHelper = LogHelper.getInstance(context);
        // The context must be a BaseActivity, since it is cast for the notification holder.
        mNotificationHolder = NotificationHolder.getInstance((BaseActivity) context);
    }

    /**
     * msgToBeAppended becomes the second request parameter after the 102G code and is kept in
     * message for a later resend.
     */
    public void GetMsg(String msgToBeAppended) {
        int maxAttemps=context.getResources().getInteger(R.integer.max_attempt);
        if(attempt_count< maxAttemps) {
            attempt_count=attempt_count+1;
            ws = new Connection_Universal(context, this, false, AppUtils.WebURI.wsURI_QTAP);
            if (ws == null)
                return;
            else {
                if (mPreferencesManager == null)
                    mPreferencesManager = PreferencesManager.getInstance(context);

                attempt_count=attempt_count+1;
                message = msgToBeAppended;
                params = new String[]{getMsg, msgToBeAppended};

                // The request runs asynchronously, so no reply is available when this method
                // returns.
                AppUtils.executeAsyncTask(ws, params);
            }
        }
    }

    public void Process(String responseStr) {
        // The response must hold a "~"; with none, the payload is empty and nothing is saved.
        String msgID = responseStr.split("~", 2)[0];
        // Splitting with a limit of 2 keeps any later ~ inside the payload; "7~2^abc" gives the
        // payload "2^abc".
        String thePayload = responseStr.contains("~") ? responseStr.split("~", 2)[1] : "";
        // Either no-data marker skips all processing and sends no report.
        if (!thePayload.contains("0^NO_DATA_FOUND")&&!thePayload.contains("0^No-Message")) {
            if (mPreferencesManager == null)
                mPreferencesManager = PreferencesManager.getInstance(context);

            if (mPreferencesManager == null)
                GetMsg(message);

            mLogHelper.Msg("GetUnreadMsgs102.Process", "thePayload: " + thePayload);
            try {
                // A non-numeric count ends processing without sending a report.
                msgCount = Integer.parseInt(thePayload.split("\\^")[0]);
            } catch (Exception ex) {
                return;
            }

            msgContent = "";
            // Only the text between the first and second ^ is taken as the records.
            msgContent = thePayload.split("\\^")[1];

            String records[] = msgContent.split(char15);

            // When the counts differ, for example a declared 3 against 2 records found, nothing is
            // stored and NOK is reported.
            if (records.length == msgCount) {
                String status = "OK";
                try {
                    todayDate = new Date();
                    format = new SimpleDateFormat("yyyy-MM-dd");
                    todayDateStr = format.format(todayDate);

                    ArrayList<HeartlineObj> listObjs = new ArrayList<>();

                    String address;
                    String imgData = null, eta = "0", isRead = "N",travelStatus;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    // Records are handled from last to first, so listObjs ends up in reverse reply
                    // order.
                    for (int i = records.length - 1; i >= 0; i--) {
                        //0: Sender name
                        //1: Label
                        //2: Address
                        //3: Date/ Time
                        //4: Message/ Status
                        //5: Lat/ Lng
                        //6: Message Image
                        //7: Sender Mobile number
                        //8: ETA

                        travelStatus=records[i].split(char14)[4].trim();

                        // A record without field 6 gets a null image.
                        try
                        {
                            imgData = records[i].split(char14)[6];
                        }
                        catch (Exception ex)
                        {
                            imgData=null;
                        }

                        // A record with fewer than nine fields gets an empty ETA, which then goes
                        // to convertETADateToAMPM rather than showing the unknown text.
                        eta = "";
                        try {
                            eta = records[i].split(char14)[8];
                        } catch (Exception ex) {
                            eta = "";
                        }


                        HeartlineObj obj = new HeartlineObj();
                        // Doubled single quotes collapse to one for display, while the stored and
                        // checked name is the trimmed raw field.
                        obj.SetHeartlineSender(records[i].split(char14)[0].replaceAll("''","'"));
                        obj.setHeartlineSenderNumber(records[i].split(char14)[7]);
                        String label = records[i].split(char14)[1].trim();
                        String sender_name = records[i].split(char14)[0].trim();
                        String sender_cell = records[i].split(char14)[7].trim();
                        address = records[i].split(char14)[2].trim();
                        String ReceivedTime = records[i].split(char14)[3].trim();
                        obj.SetHeartlineLabel(label);
                        obj.SetHeartlineAddress(address);
                        obj.setIsread(false);

                        // Only an ETA of exactly 0 shows the unknown text; this displayed value is
                        // also what gets stored.
                        if (eta.equalsIgnoreCase("0"))
                            obj.setETA(context.getString(R.string.unknown));
                        else
                           obj.setETA(AppUtils.convertETADateToAMPM(eta));



                        Boolean msg_exist;


                        // Departed maps to status 0 and Arrived to 2, both ignoring case; every
                        // other status maps to 1 and shows just the address.
                        if(travelStatus.equalsIgnoreCase("Departed")) {
                            obj.setTravelstatus(0);
                            obj.SetHeartlineContent("Departed from " + address);
                            // The duplicate check uses the same content text that would be stored,
                            // with isRead always N, so a record the data source already holds is
                            // neither inserted again nor passed on.
                            msg_exist = mDataSource.isHeartbeatMsgExist(sender_name, sender_cell, "Departed from " + address, ReceivedTime, todayDateStr, isRead,label);

                            if (!msg_exist)
                                mDataSource.createHeartbeatMsg(sender_name, sender_cell, "Departed from " + address, ReceivedTime, todayDateStr, isRead, label, address, records[i].split(char14)[5],0,imgData,obj.getETA());
                        }
                        else if(travelStatus.equalsIgnoreCase("Arrived")) {
                            obj.setTravelstatus(2);
                            obj.SetHeartlineContent("Arrived at " + address);
                            msg_exist = mDataSource.isHeartbeatMsgExist(sender_name, sender_cell, "Arrived at " + address, ReceivedTime, todayDateStr, isRead,label);

                            if (!msg_exist)
                                mDataSource.createHeartbeatMsg(sender_name, sender_cell, "Arrived at " + address, ReceivedTime, todayDateStr, isRead, label, address, records[i].split(char14)[5],2,imgData,obj.getETA());
                        }
                        else {
                            obj.setTravelstatus(1);
                            obj.SetHeartlineContent(address);
                            msg_exist = mDataSource.isHeartbeatMsgExist(sender_name, sender_cell, address, ReceivedTime, todayDateStr, isRead,label);
                            if (!msg_exist)
                                mDataSource.createHeartbeatMsg(sender_name, sender_cell, address, ReceivedTime, todayDateStr, isRead, label, address, records[i].split(char14)[5],1,imgData,obj.getETA());
                        }

                        Date date = null;
                        try {
                            date = dateFormat.parse(ReceivedTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        obj.setRealdate(date);
                        obj.SetHeartlineTime(ReceivedTime);
                        // Field 5 holds lat,lng, so "12.5,77.6" gives lat 12.5 and lng 77.6; a
                        // value with no comma throws, which aborts the loop and leads to a NOK
                        // report.
                        obj.setLat(records[i].split(char14)[5].split(",")[0]);
                        obj.setLng(records[i].split(char14)[5].split(",")[1]);
                        obj.setImageData(imgData);
                        obj.setHeartlineSenderNumber(records[i].split(char14)[7]);

                        // Only records that were not already stored are forwarded to the screen.
                        if (!msg_exist)
                            listObjs.add(obj);
                    }

                    // The screen is updated only when its static reference is set.
                    if (PrivateHeartlinesScreen.privateHeartlines != null)
                        PrivateHeartlinesScreen.privateHeartlines.updateHeartline(listObjs);

                    if (mNotificationHolder != null) {
                        mLogHelper.Msg("GetUnreadMsg::", "Update Quick Action list called");
                        mNotificationHolder.updateListData();
                    } else
                        mLogHelper.Msg("GetUnreadMsg::", "Quick action is null");
                } catch (Exception e) {
                    // A failure part way keeps the rows already inserted but skips the screen and
                    // notification updates.
                    mLogHelper.Msg("GetUnreadMsgs102.Process", "Processing failed: " + e.getMessage());
                    status = "NOK";
                }
                // The OK report is sent when all records were processed, and NOK when the parsing
                // loop failed part way, as long as a user phone is stored; the id sent is the ISO
                // code, a dot, then the phone.
                if (mPreferencesManager != null && mPreferencesManager.getStringValue(AppUtils.USERPHONE, "") != null && mPreferencesManager.getStringValue(AppUtils.USERPHONE, "").length() != 0) {
                    new UpdateMessageCount_102U(context).requestData(status + char14 + mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "") + "." + mPreferencesManager.getStringValue(AppUtils.USERPHONE, ""));
                }
            } else {
                // A count mismatch is reported as NOK under the same stored-phone condition.
                if (mPreferencesManager != null && mPreferencesManager.getStringValue(AppUtils.USERPHONE, "") != null && mPreferencesManager.getStringValue(AppUtils.USERPHONE, "").length() != 0) {
                    new UpdateMessageCount_102U(context).requestData("NOK" + char14 + mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "") + "." + mPreferencesManager.getStringValue(AppUtils.USERPHONE, ""));
                }
            }
        }
    }
}
