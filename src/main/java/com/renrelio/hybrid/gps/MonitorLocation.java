/*
 * Runs as a foreground Android service that holds a partial wake lock and drives four repeating
 * jobs through static Handlers: periodic waypoint sends, a departure and arrival check every 13
 * seconds, a loop that sends queued outgoing messages, and a loop that resends acknowledgement
 * requests for unread messages. State is shared through the GlobalVar, PreferencesManager,
 * DataSource and GPS singletons fetched in onStartCommand. The four runnables are static fields
 * built on runnableThread, so the static instantiate and stop helpers only act once that thread
 * has run. The destination check queues "Departed" and "Arrived" messages in DataSource with one
 * acknowledgement row per recipient. The unsent loop then formats each queued message into a
 * char14-separated string and hands it to SendNotification101.
 */
package com.renrelio.hybrid.gps;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.heartbeat.AcknowlegeMessage;
import com.renrelio.hybrid.heartbeat.RydeAddrObj;
import com.renrelio.hybrid.parser.JSONParser;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorLocation extends Service {

    /**
     * Set to the service itself in onStartCommand and null before that, which is why
     * performMonitorCheck guards against a null context.
     */
    private Context mContext;
    /**
     * Builds the four runnables and schedules the first waypoint run, then ends; onDestroy
     * interrupts it if it is still referenced.
     */
    public Thread runnableThread;
    public static final String CLOSE_APP = "CloseApp";

    private GPS mNewGPS;
    /**
     * Position and speed read from GPS at the start of each ArrivePerform pass and reused by both
     * the departure check and the arrival check in that pass.
     */
    private double aUserLat, aUserLng;
    private float userSpeed;

    /**
     * Both senders are created anew for every message they send.
     */
    private SendNotification101 sendNotification101;
    private SendAcknowledgment102A sendAcknowl102;

    private PreferencesManager mPreferencesManager;
    private GlobalVar mGlobalVar;
    private DataSource mDataSource;
    private LogHelper mLogHelper;
    private static final String ACT_NAME = "MonitorStops";
    // at what interval of time after 'Monitor On' runnables will happen,
    // in milliseconds
    private static final int UnsentMsg_TIME = 7 * 1000; // 7 seconds
    private static final int monitorDstn_TIME = 13 * 1000; // 13 seconds
    /**
     * Used for the first acknowledgement check and for every repost made when nothing had to be
     * resent.
     */
    private static final int AckMsg_TIME = 30 * 1000; // 30 seconds

    /**
     * Field separator placed between the parts of outgoing notification and acknowledgement
     * strings.
     */
    private String char14 = AppUtils.char14;
    private String char15 = AppUtils.char15;

    /**
     * Static so the static instantiate and stop helpers can reach them; each stays null until
     * runnableThread in onStartCommand assigns it.
     */
    public static rbl_waypointMonitor rbl_waypointMonitor; // to check and send waypoint messages
    public static rbl_MonitorDestination rbl_monitorDstn; // to check destination arrived or not
    public static rbl_unsentMsg rb_Unsentmsg; // to check and send unsent messages
    public static rbl_ackMsg rb_ackMsg; // to resend acknowledgement requests

    /**
     * Created with the no-argument constructor when the class loads, so each is bound to the
     * Looper of the thread that loads the class, and posted runnables run on that thread.
     */
    public static Handler hdlr_monitorWaypoint = new Handler(); // to check and send waypoint messages
    public static Handler hdlr_monitorDestination = new Handler();
    public static Handler hdlr_unsentMessage = new Handler();
    public static Handler hdlr_ackMessage = new Handler();

    public Notification notification;

    private Intent notificationIntent;
    private PendingIntent pendingIntent;

    private DepartedFromStartLocation departedFromStartLocation;

    private static final String LOCK_NAME = MonitorLocation.class.getName() + ".Lock";

    /**
     * One wake lock shared by every instance of the service, created lazily by getLock; volatile
     * so a newly created lock is seen by other threads.
     */
    private static volatile PowerManager.WakeLock lockStatic = null;

    /**
     * Synchronized so that concurrent first calls create only one wake lock; later calls return
     * the same object.
     */
    synchronized private static PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    LOCK_NAME);
            // Reference counting means each acquire must be balanced by one release before the
            // device is allowed to sleep again.
            lockStatic.setReferenceCounted(true);
        }
        return (lockStatic);
    }

    /************************************************************************
     * Waypoint
     ***********************************************************************/
    private class rbl_waypointMonitor implements Runnable {
        /**
         * When monitoring is stopped or paused, GPS updates are turned off and the runnable does
         * not repost itself, so the loop stays idle until instantiateWayPointHandler posts it
         * again. Otherwise it starts PrepareSendWaypoint asynchronously and reposts itself after
         * the chosen number of minutes.
         */
        @Override
        public void run() {

            if (mGlobalVar.isMonitoringStopped() || mGlobalVar.isMonitoringPaused()) {
                mLogHelper.Msg("PrepareSendWaypoint::", "Tracking is off");

                if (mNewGPS.updatesRequested == true) {
                    mNewGPS.stopLocationUpdates();
                }
            } else {
                // User types 4 and 2 send a waypoint every minute; all other types derive the
                // interval from the stored heartbeat frequency.
                if (mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1) == 4
                        || mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1) == 2) {
                    onWayTxtSentFrequency = 1;
                } else {
                    int frequencyDuration = mPreferencesManager.getIntValue(AppUtils.HEARTBEAT_FREQUENCTY, 1);
                    // Stored frequency n gives (n + 1) * 5 minutes, so the default of 1 gives 10
                    // minutes and 0 gives 5 minutes.
                    onWayTxtSentFrequency = (frequencyDuration + 1) * 5;
                }

                try {
                    AppUtils.executeAsyncTask(new PrepareSendWaypoint(mContext));
                    mLogHelper.Msg("WayPointAlarm::", "Tracking on with interval "
                            + onWayTxtSentFrequency + " minutes");
                } catch (Exception exc) {
                    mLogHelper.Msg("PrepareSendWaypoint::", "Create SMS expection in waypoint - " + exc);
                }

                // The delay is converted from minutes to milliseconds, so 10 minutes becomes
                // 600000 ms.
                mLogHelper.Msg("PrepareSendWaypoint::", "Create SMS requested - " + onWayTxtSentFrequency * 60 * 1000);
                // Removing any pending copy before posting keeps at most one scheduled waypoint
                // run on this handler.
                hdlr_monitorWaypoint.removeCallbacks(rbl_waypointMonitor);
                hdlr_monitorWaypoint.postDelayed(rbl_waypointMonitor, onWayTxtSentFrequency
                        * 60 * 1000);
            }
        }
    }

    /************************************************************************
     * To check Departed/Arrive/Perform
     ***********************************************************************/
    private class rbl_MonitorDestination implements Runnable {
        /**
         * Reposts itself every 13 seconds whether or not monitoring is active, so the loop keeps
         * running through pauses; only stopMonitorDestinationHandler or onDestroy removes it.
         */
        @Override
        public void run() {

            if (mGlobalVar.isMonitoringStopped() || mGlobalVar.isMonitoringPaused()) {
                //Don't do any monitoring
            } else {
                performMonitorCheck();
            }

            hdlr_monitorDestination.postDelayed(rbl_monitorDstn, monitorDstn_TIME);

        }
    }

    /************************************************************************
     * To check destination Arrived or not
     ***********************************************************************/
    private void performMonitorCheck() {

        // Fetches the preferences lazily, in case this runs before onStartCommand has stored the
        // singleton.
        if(mPreferencesManager == null){
            mPreferencesManager = PreferencesManager.getInstance(mContext);
        }

        if(mContext == null || mPreferencesManager == null){
            hdlr_monitorDestination.postDelayed(rbl_monitorDstn, monitorDstn_TIME);
            return;
        }

        // While monitoring is on, the departure and arrival checks run; when it is off, the last
        // waypoint and the last raw and Kalman locations held in GlobalVar are cleared.
        if (!mGlobalVar.isMonitoringStopped()) {
            ArrivePerform();
        } else {
            mGlobalVar.SetLastWayPoint("");
            mGlobalVar.SetLastLocation(null);
            mGlobalVar.SetLastKalmanLocation(null);
        }

    }

    /************************************************************************
     * To check unsent messages
     ***********************************************************************/
    public class rbl_unsentMsg implements Runnable {

        /**
         * Sends at most one queued message per run, always the first one returned by
         * getSendingMsgs. When a send is started, this run does not repost itself;
         * SendPushNotification reposts the loop when the recipient is empty or an exception
         * occurs. With an empty queue, the loop simply polls again after 7 seconds.
         */
        @Override
        public void run() {

            try {
                ArrayList<HeartBeatSendMsg> sendMsgs = new ArrayList<HeartBeatSendMsg>();

                sendMsgs = mDataSource.getSendingMsgs();
                if (sendMsgs != null && sendMsgs.size() > 0) {
                    mLogHelper.Msg("Unsent Message::", "UnsentMessages left are" + sendMsgs.size());
                }

                boolean isStartingSend = false;

                // A null list from getSendingMsgs throws here and falls through to the catch,
                // which reposts the loop just as the empty case does.
                if (sendMsgs.size() > 0) {
                    isStartingSend = true;
                    AppUtils.executeAsyncTask(
                            new SendNotif(sendMsgs.get(0)));
                }

                if (!isStartingSend) {
                    hdlr_unsentMessage.removeCallbacks(rb_Unsentmsg);
                    hdlr_unsentMessage.postDelayed(rb_Unsentmsg, UnsentMsg_TIME);
                }
            } catch (Exception exception) {
                hdlr_unsentMessage.removeCallbacks(rb_Unsentmsg);
                hdlr_unsentMessage.postDelayed(rb_Unsentmsg, UnsentMsg_TIME);
                mLogHelper.Msg("Unsent Message::", "Message Send Timer Exception Called -" + exception);
            }

        }
    }


    /************************************************************************
     * To resend acknowledgement requests for unread messages
     ***********************************************************************/
    public class rbl_ackMsg implements Runnable {

        /**
         * Acts only while isAcknownledgeNow is set and monitoring is neither stopped nor paused;
         * in any other case it returns without reposting, which ends the loop. It loads the
         * acknowledgement rows for the latest ack id and resends a request when any row is still
         * unread. After a resend it does not repost itself here.
         */
        @Override
        public void run() {

            try {
                if (AppUtils.isAcknownledgeNow) {
                    if (!mGlobalVar.isMonitoringStopped() && !mGlobalVar.isMonitoringPaused()) {
                        String latestAckId = mGlobalVar.getLatest_AckId();

                        boolean shouldPostForLaterTime = false;

                        if (latestAckId != null) {

                            ArrayList<AcknowlegeMessage> ackMsgReceivedList = new ArrayList<AcknowlegeMessage>();

                            // A failed lookup is ignored and leaves the list empty, which counts
                            // as all read, so the loop simply reposts.
                            try {
                                ackMsgReceivedList = mDataSource
                                        .getLatestAcknowledgeMsgs(latestAckId);

                            } catch (Exception exc) {

                            }

                            boolean isAllRead = true;
                            String senedTo = "";
                            // The recipient list includes every row, read or unread. For example,
                            // rows 111 (read "Y") and 222 (read "N") give senedTo "111,222" and
                            // isAllRead false.
                            for (int i = 0; i < ackMsgReceivedList.size(); i++) {
                                if (ackMsgReceivedList.get(i).getMsgRead()
                                        .compareTo("N") == 0) {
                                    isAllRead = false;
                                }

                                if (i != ackMsgReceivedList.size() - 1) {
                                    senedTo += ackMsgReceivedList.get(i).getToPhone() + ",";
                                } else {
                                    senedTo += ackMsgReceivedList.get(i).getToPhone();
                                }
                            }

                            if (!isAllRead) {
                                if (senedTo != null && senedTo.length() > 0) {

                                    shouldPostForLaterTime = true;

                                    // The request is the ack id, then char14, then the
                                    // comma-separated phone list.
                                    String message = latestAckId + char14 + senedTo;
                                    sendAcknowl102 = new SendAcknowledgment102A(MonitorLocation.this);
                                    sendAcknowl102.SendAcknowledgment102A(message);
                                }
                            }

                        }

                        // Reposts only when no resend was made, including the case where no latest
                        // ack id is set.
                        if (!shouldPostForLaterTime) {
                            hdlr_ackMessage.removeCallbacks(rb_ackMsg);
                            hdlr_ackMessage.postDelayed(rb_ackMsg, AckMsg_TIME);
                        }

                    }
                }

            } catch (Exception exception) {
                // An exception anywhere in the check reposts the loop after 30 seconds so that it
                // keeps running.
                hdlr_ackMessage.removeCallbacks(rb_ackMsg);
                hdlr_ackMessage.postDelayed(rb_ackMsg, AckMsg_TIME);
            }

        }
    }

    /**
     * The first waypoint run comes 45 seconds after this call, matching the delay that
     * onStartCommand uses.
     */
    public static void instantiateWayPointHandler() {
        hdlr_monitorWaypoint.postDelayed(rbl_waypointMonitor, 45000);
    }
    public static void stopUnsentMessageHandler() {
        hdlr_unsentMessage.removeCallbacks(rb_Unsentmsg);
    }
    public static void stopMonitorDestinationHandler() {
        hdlr_monitorDestination.removeCallbacks(rbl_monitorDstn);
    }
    public static void instantiateUnsentMessageHandler() {
        hdlr_unsentMessage.postDelayed(rb_Unsentmsg, UnsentMsg_TIME);
    }
    public static void stopAcknowledgeMessageHandler() {
        hdlr_ackMessage.removeCallbacks(rb_ackMsg);
    }
    /**
     * The flag is set before posting because rbl_ackMsg does nothing and stops rescheduling while
     * it is false.
     */
    public static void instantiateAcknowledgeMessageHandler() {
        AppUtils.isAcknownledgeNow = true;
        hdlr_ackMessage.postDelayed(rb_ackMsg, AckMsg_TIME);
    }
    public static void instantiateMonitorDestinationHandler() {
        hdlr_monitorDestination.postDelayed(rbl_monitorDstn, monitorDstn_TIME);
    }

    /**
     * Runs one queued message through SendPushNotification on the AsyncTask background executor,
     * away from the handler thread.
     */
    public class SendNotif extends AsyncTask<String, String, String> {

        HeartBeatSendMsg msg;

        public SendNotif(HeartBeatSendMsg mmsg) {
            msg = mmsg;
        }

        /**
         * The string parameters are ignored; the message comes from the constructor, and the task
         * returns null.
         */
        @Override
        protected String doInBackground(String... aurl) {
            SendPushNotification(msg);
            return null;
        }
    }

    /**
     * Acquires the wake lock when it is not held or when the start is a redelivery, then stores
     * the singletons, goes to the foreground and starts runnableThread. Only the waypoint loop is
     * scheduled here; the other loops wait for their static instantiate helpers. Any exception
     * during setup is swallowed, and the service still returns START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager.WakeLock lock = getLock(this.getApplicationContext());

        // START_FLAG_REDELIVERY is tested as a bit in flags, so a redelivered start acquires again
        // even while the lock is already held.
        if (!lock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {
            lock.acquire();
        }

        try {
            // mContext must be assigned before showNotification, which builds the notification
            // from it.
            mContext = MonitorLocation.this;

            departedFromStartLocation = new DepartedFromStartLocation(MonitorLocation.this);

            mPreferencesManager = PreferencesManager.getInstance(mContext);
            mDataSource = DataSource.getInstance(mContext);
            mGlobalVar = GlobalVar.getInstance(mContext);
            mLogHelper = LogHelper.getInstance(mContext);
            mNewGPS = GPS.getInstance(mContext);
            showNotification(getString(R.string.monitor_notification));

            runnableThread = new Thread() {
                public void run() {
                    rb_Unsentmsg = new rbl_unsentMsg();
                    rb_ackMsg = new rbl_ackMsg();
                    rbl_waypointMonitor = new rbl_waypointMonitor(); // to check and send waypoint messages
                    rbl_monitorDstn = new rbl_MonitorDestination(); // to check destination arrived or not
                    // Each start command rebuilds the runnables and posts another waypoint run 45
                    // seconds later.
                    hdlr_monitorWaypoint.postDelayed(rbl_waypointMonitor, 45000);
                }
            };
            runnableThread.start();
        } catch (Exception exc) {

        }

        // START_STICKY asks the system to restart the service after it is killed.
        return (START_STICKY);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Release the lock
            PowerManager.WakeLock lock = getLock(this.getApplicationContext());

            if (lock.isHeld()) {
                lock.release();
            }

            if (hdlr_monitorDestination != null)
                hdlr_unsentMessage.removeCallbacks(rb_Unsentmsg);

            if (hdlr_unsentMessage != null)
                hdlr_monitorDestination.removeCallbacks(rbl_monitorDstn);

            if (hdlr_monitorWaypoint != null)
                hdlr_monitorWaypoint.removeCallbacks(rbl_waypointMonitor);

            if (hdlr_ackMessage != null)
                hdlr_ackMessage.removeCallbacks(rb_ackMsg);

            if (runnableThread != null)
                runnableThread.interrupt();

            // Passing true removes the notification along with foreground status.
            stopForeground(true);
            stopSelf();

            mLogHelper.Msg(ACT_NAME, "MonitorStops onDestroy");
        } catch (Exception ex) {

        }
    }

    /**
     * Tapping the notification opens HomeScreen with CLEAR_TOP and the extra which_notification
     * set to "monitor"; FLAG_CANCEL_CURRENT replaces any earlier PendingIntent built for the same
     * intent. build() is used from API 16 and getNotification() below that, and the result is
     * posted with startForeground under id -12.
     */
    public void showNotification(String str) {
        Notification.Builder mBuilder = new Notification.Builder(
                mContext).setContentTitle(mContext.getString(
                R.string.app_name)).setSmallIcon(R.drawable.notif_icon)
                .setContentText(str);

        notificationIntent = new Intent(this, HomeScreen.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("which_notification", "monitor");
        pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        // Build the notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            notification = mBuilder.build();
        else
            notification = mBuilder.getNotification();

        startForeground(-12, notification);
    }

    /**
     * Waypoint interval in minutes; it is overwritten on each active waypoint run before it is
     * used.
     */
    private int onWayTxtSentFrequency = 3;

    /**
     * Arrival radius in metres; it stays -1 until ArrivePerform sets it to 125 before the geofence
     * test.
     */
    private int aGeoFence = -1;

    /**
     * Name of the reached address, read later by the toast runnable posted to HomeScreen.
     */
    private String arrivedAddress = "";
    /**
     * Comma-separated, normalised recipient phones; it keeps the previous pass's value when no
     * phones are found in the current pass.
     */
    private String registeredReceipients = "";

    /**
     * Runs one pass of departure and arrival detection against the first address in GlobalVar's
     * list. An empty list resets start and last-location state and stops monitoring. Otherwise a
     * departure reported by DepartedFromStartLocation queues a "Departed" message. Being within
     * 125 m of address 0 queues an "Arrived" message, stops monitoring, removes that address,
     * notifies HomeScreen and plays a sound.
     */
    private void ArrivePerform() {

        if (mGlobalVar.isMonitoringStopped()) {
            return;
        }

        mLogHelper.Msg("ArrivePerform::", "Checking Arrive/Perform");

        // With no addresses left there is nothing to monitor, so a blank start location is stored,
        // marked as not departed, and monitoring is switched off.
        if (mGlobalVar.GetRydeAddrList().isEmpty()) {
            RydeAddrObj aDefaultHereLocation = new RydeAddrObj();
            mGlobalVar.SetStartCurrentLocation(aDefaultHereLocation);
            mGlobalVar.GetStartCurrentLocation().setDeparted(false);
            mGlobalVar.setMonitoringStopped(true);

            mGlobalVar.SetLastWayPoint("");
            mGlobalVar.SetLastLocation(null);
            mGlobalVar.SetLastKalmanLocation(null);

            if (mContext.getResources().getBoolean(R.bool.isDeveloperMode)) {
                mLogHelper.Msg("ArrivePerform::", "RydeAddress List Is Empty, Nothing To Do.");
            }
            return;
        }

        String aUserLatLng;

        // Without coarse location permission, the location is treated as unknown and both checks
        // are skipped.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            aUserLatLng = mNewGPS.getCurrLatLng();
        } else {
            aUserLatLng = null;
        }

        mLogHelper.Msg("ArrivePerform::", "aUserLatLng: " + aUserLatLng);

        if (aUserLatLng != null) {

            // A value of "n" from getCurrLatLng ends the pass before any check.
            if (aUserLatLng.equals("n") || aUserLatLng.equals("n")) {
                return;
            }

            aUserLat = mNewGPS.getCurrLat();
            aUserLng = mNewGPS.getCurrLng();
            userSpeed = mNewGPS.getCurrSpeed();

            if (mPreferencesManager == null)
                mPreferencesManager = PreferencesManager.getInstance(mContext);

            aGeoFence = 125;

            try {
                // A new checker is built on every pass; CheckDeparture alone decides from position
                // and speed whether a departure message is due.
                departedFromStartLocation = new DepartedFromStartLocation(mContext);
                if (departedFromStartLocation.CheckDeparture(aUserLat, aUserLng, userSpeed)) {

                    // Seconds since the epoch; the integer division drops the milliseconds before
                    // the value is widened to double.
                    double createdSecond = (System.currentTimeMillis() / 1000);
                    // get current date time with Date()
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String currentTime = dateFormat.format(date);

                    ArrayList<String> phones = new ArrayList<String>();

                    if (mGlobalVar.GetRydeAddrArrListItem(0).getPhones() != null
                            && mGlobalVar.GetRydeAddrArrListItem(0).getPhones().size() != 0) {

                        for (int i = 0; i < mGlobalVar.GetRydeAddrArrListItem(0).getPhones().size(); i++) {
                            phones.add(mGlobalVar.GetRydeAddrArrListItem(0).getPhones().get(i));
                        }
                    }
                    // Recipients come from the first address's phones; the user's own phone from
                    // USERPHONE is used only when that list is empty.
                    if (phones.size() == 0) {
                        if (mPreferencesManager.getStringValue(AppUtils.USERPHONE, "") != null
                                && mPreferencesManager.getStringValue(AppUtils.USERPHONE, "").length() != 0) {
                            phones.add(mPreferencesManager.getStringValue(AppUtils.USERPHONE, ""));
                        }
                    }

                    if (phones.size() != 0) {
                        registeredReceipients = "";
                        for (int i = 0; i < phones.size(); i++) {
                            if (registeredReceipients == null || registeredReceipients.length() == 0) {
                                // Parentheses, hyphens and spaces are stripped, so "(12) 34-56"
                                // becomes "123456".
                                registeredReceipients = phones.get(i).replace("(", "").replace(")", "")
                                        .replace("-", "").replace(" ", "");
                            } else {
                                registeredReceipients += "," + phones.get(i).replace("(", "").replace(")", "")
                                        .replace("-", "").replace(" ", "");
                            }
                        }
                    }

                    String location;

                    // A product of zero skips geocoding when either coordinate is exactly 0; for
                    // example, lat 10 with lng 0 gives 0.
                    if (aUserLat * aUserLng != 0) {
                        try {
                            location = ConvertPointToLocation(aUserLat, aUserLng);
                        } catch (Exception convertError) {
                            location = "";
                        }

                        // When the device geocoder gives nothing, the web reverse-geocode lookup
                        // is tried, and its failure is ignored.
                        if (location == null || location.length() == 0) {
                            try {
                                location = ReverseGeocodeApi(String.valueOf(aUserLat), String.valueOf(aUserLng));
                            } catch (Exception reverseError) {

                            }
                        }
                    } else {
                        location = "";
                    }

                    // SendPushNotification geocodes again only when the stored text equals the
                    // currentlocation_not_found string resource.
                    if (location.length() <= 0)
                        location = "*Current Location Not Found*";

                    String actionhdr_message = "";
                    String addImage = "";

                    actionhdr_message = mGlobalVar.GetRydeAddrArrListItem(0).getLabel();

                    // The pending image is used by one message only; it is cleared once taken, and
                    // "..." stands in when there is none.
                    if (mGlobalVar.getMsgToSend_Image() != null) {
                        addImage = mGlobalVar.getMsgToSend_Image();
                        mGlobalVar.setMsgToSend_Image(null);
                    } else {
                        addImage = "...";
                    }
                    String ack_ide = "";
                    // The id is the seconds count printed as a double, so any value of 10^7 or
                    // more appears in E notation; for example, 1000000000 seconds gives "1.0E9".
                    ack_ide = String.valueOf(new Long((long) createdSecond).doubleValue());

                    mDataSource.createSendingMsg("Departed", location, aUserLat, aUserLng,
                            actionhdr_message, currentTime, String.valueOf((long) createdSecond),
                            registeredReceipients, "OUT", ack_ide, addImage);

                    mLogHelper.Msg("ArrivePerform::", "Depart Sms Created" + currentTime);

                    // One unread acknowledgement row is written per recipient, with ":Q", ":M" and
                    // ":N" markers removed; for example, "123:Q,456" gives rows "123" and "456".
                    String[] arr = registeredReceipients.split(",");
                    for (int k = 0; k < arr.length; k++) {
                        mDataSource.create_AcknowledgeMsg(ack_ide, arr[k].replace(":Q", "")
                                .replace(":M", "").replace(":N", ""), "N");
                    }

                    // rbl_ackMsg uses this id to find which recipients still have to read the
                    // message.
                    mGlobalVar.setLatest_AckId(ack_ide);

                }

            } catch (Exception e) {
                mLogHelper.Msg("ArrivePerform::", " Exception in DepartedFromStartLocation " + e.getMessage());
            }

            try {
                mLogHelper.Msg("ArrivePerform::", "Checking GeoFence For Arrival");

                // The arrival test looks only at the first address, whatever the size of the list.
                int iAddresses = mGlobalVar.GetRydeAddrList().size();

                double addressLat = mGlobalVar.GetRydeAddrArrListItem(0).getLat();
                double addressLng = mGlobalVar.GetRydeAddrArrListItem(0).getLng();

                mLogHelper.Msg("ArrivePerform::", "GeoFence For Address[0]: " + mGlobalVar.GetRydeAddrArrListItem(0).getAddress());

                int arrivePerformPosition = -1;

                // A latitude of exactly 0 is taken as an address without coordinates, so no
                // arrival can be detected for it.
                if (addressLat != 0) {
                    Location userLocation = new Location("user");
                    userLocation.setLatitude(aUserLat);
                    userLocation.setLongitude(aUserLng);

                    Location distancerydeAdr = new Location("destination");
                    distancerydeAdr.setLatitude(addressLat);
                    distancerydeAdr.setLongitude(addressLng);
                    float locaDis = userLocation.distanceTo(distancerydeAdr);

                    mLogHelper.Msg("ArrivePerform::", String.valueOf(aUserLat) + "," + String.valueOf(aUserLng)
                            + " to " + String.valueOf(addressLat)
                            + "," + String.valueOf(addressLng) + " is "
                            + locaDis);

                    // Arrival needs a distance above 0 and at most 125 m; for example, 80 m
                    // counts, while 200 m or exactly 0 m does not.
                    if (locaDis > 0 && locaDis <= aGeoFence) {
                        arrivePerformPosition = 0;
                        arrivedAddress = ((RydeAddrObj) mGlobalVar.GetRydeAddrList().get(arrivePerformPosition)).getName();
                        mLogHelper.Msg("ArrivePerform::", "GeoFence For Address[0]: " + mGlobalVar.GetRydeAddrArrListItem(arrivePerformPosition).getName());
                    }
                }

                if (arrivePerformPosition >= 0) {
                    double createdSecond = (System.currentTimeMillis() / 1000);
                    // get current date time with Date()
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String currentTime = dateFormat.format(date);

                    String actionhdr_message = mGlobalVar.GetRydeAddrArrListItem(0).getLabel();
                    String addImage = "";

                    if (mGlobalVar.getMsgToSend_Image() != null) {
                        addImage = mGlobalVar.getMsgToSend_Image();
                        mGlobalVar.setMsgToSend_Image(null);
                    } else {
                        addImage = "...";
                    }

                    ArrayList<String> phones = new ArrayList<String>();

                    if (mGlobalVar.GetRydeAddrArrListItem(0).getPhones() != null
                            && mGlobalVar.GetRydeAddrArrListItem(0).getPhones().size() != 0) {
                        for (int i = 0; i < mGlobalVar.GetRydeAddrArrListItem(0).getPhones().size(); i++) {
                            phones.add(mGlobalVar.GetRydeAddrArrListItem(0).getPhones().get(i));
                        }
                    }
                    // The fallback recipient here is read from the "phone_num" preference, not the
                    // USERPHONE key used for departures.
                    if (phones.size() == 0) {
                        if (mPreferencesManager.getStringValue("phone_num", "") != null
                                && mPreferencesManager.getStringValue("phone_num", "").length() != 0) {
                            phones.add(mPreferencesManager.getStringValue("phone_num", ""));
                        }
                    }

                    if (phones.size() != 0) {
                        registeredReceipients = "";
                        for (int i = 0; i < phones.size(); i++) {

                            if (registeredReceipients == null || registeredReceipients.length() == 0) {
                                registeredReceipients = phones.get(i).replace("(", "").replace(")", "")
                                        .replace("-", "").replace(" ", "");
                            } else {
                                registeredReceipients += "," + phones.get(i).replace("(", "").replace(")", "")
                                        .replace("-", "").replace(" ", "");
                            }
                        }
                    }

                    // Checking and then setting the stopped flag before queuing means a pass that
                    // finds monitoring already stopped queues no arrival message.
                    if (mGlobalVar.isMonitoringStopped()) {
                        return;
                    }
                    mGlobalVar.setMonitoringStopped(true);

                    String ack_ide = "";

                    try {

                        ack_ide = String.valueOf(new Long((long) createdSecond).doubleValue());

                        mDataSource.createSendingMsg("Arrived", arrivedAddress, aUserLat, aUserLng,
                                actionhdr_message, currentTime, String.valueOf((long) createdSecond),
                                registeredReceipients, "OUT", ack_ide, addImage);

                        mLogHelper.Msg("ArrivePerform::", "Sending Arrival" + currentTime);

                        String[] arr = registeredReceipients.split(",");
                        for (int k = 0; k < arr.length; k++) {
                            mDataSource.create_AcknowledgeMsg(ack_ide, arr[k].replace(":Q", "")
                                    .replace(":M", "").replace(":N", ""), "N");
                        }

                        mGlobalVar.setLatest_AckId(ack_ide);

                    } catch (Exception exc) {
                        mLogHelper.Msg("ArrivePerorm::", "Exception caused" + exc.getStackTrace());
                    }

                    try {
                        // The reached address is dropped from the list; a failure here is ignored.
                        mGlobalVar.RemoveRydeAddrArrListItem(arrivePerformPosition);
                    } catch (Exception removeError) {

                    }

                    // The UI work runs through the static HomeScreen instance; if that instance is
                    // null, the outer catch handles the exception and the sound is skipped.
                    HomeScreen.sHomeScreen.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mLogHelper.Msg(MonitorLocation.ACT_NAME, "aActionReq-YES, refreshing list.");
                            AppUtils.showToast(getString(R.string.arrivedat) + arrivedAddress, mContext);
                            HomeScreen.sHomeScreen.stopAllMonitoring();
                            mGlobalVar.setMonitoringStopped(true);
                        }
                    });

                    try {
                        // The player releases itself when playback completes; a failure to create
                        // or start it is only logged.
                        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.send_sms_sound);

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.release();
                            }
                        });
                        mediaPlayer.start();

                    } catch (Exception es) {
                        mLogHelper.Msg(ACT_NAME, "MediaPlayer Exception: " + es.getStackTrace());
                    }

                } else {
                    mLogHelper.Msg("ArrivePerform::", "Not-Yet-There.");
                }

            } catch (Exception e) {
                mLogHelper.Msg("ArrivePerform::", " Exception in ArrivePerform " + e.getStackTrace());
            }

        }

    }

    private String GetUserName() {
        // Returns an empty string when no user name is stored.
        return mPreferencesManager.getStringValue(AppUtils.USERNAME,"");
    }

    private void SendMsg(String aPntType, String aMsg) {
        // Only logs the action and the text; nothing is sent.
        mLogHelper.Msg(ACT_NAME, "SendMsg - Action: " + aPntType + ", theMsg: " + aMsg);
    }

    /**
     * Builds the outgoing string for one queued message, marks the message "sending" in DataSource
     * and passes it to SendNotification101. An empty recipient or any exception, including a date
     * that cannot be parsed, reposts the unsent loop after 7 seconds.
     */
    private void SendPushNotification(HeartBeatSendMsg currMsg) {
        try {
            if (currMsg.getSend_to() != null && currMsg.getSend_to().compareTo("") != 0) {
                // The header is ack id, sender as isoCode.phone, and recipients, each followed by
                // char14.
                String message = currMsg.getAck_Id() + char14 + mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "") + "." + mPreferencesManager.getStringValue(AppUtils.USERPHONE, "") + char14 + currMsg.getSend_to() + char14;
                String keyLatLng = currMsg.getLat() + "," + currMsg.getLng();
                String placeLabel = currMsg.getPlaceLabel();
                String ackId = currMsg.getAck_Id();

                String msgImage = "";

                if (currMsg.getMsgToSend_Image() != null && currMsg.getMsgToSend_Image().length() > 0) {
                    msgImage = currMsg.getMsgToSend_Image();
                } else {
                    msgImage = "...";
                }

                // Both formats use the same pattern, so the stored datetime is parsed and written
                // back unchanged in form; a string in any other form throws ParseException.
                DateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                DateFormat writeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = readFormat.parse(currMsg.getDatetime());

                String formattedDate = "";
                if (date != null) {
                    formattedDate = writeFormat.format(date);
                }

                String point_type = currMsg.getPoint_type();
                String sendTo = currMsg.getSend_to();

                String theMsg = "";

                // Waypoints are always geocoded again; for Arrived and Departed, the stored text
                // is kept unless it is the not-found placeholder.
                if (point_type != null && point_type.equalsIgnoreCase("Waypoint")) {
                    theMsg = ConvertPointToLocation(currMsg.getLat(), currMsg.getLng());
                    if (theMsg == null || theMsg.length() == 0) {
                        theMsg = ReverseGeocodeApi(String.valueOf(currMsg.getLat()), String.valueOf(currMsg.getLng()));
                    }
                } else if (point_type != null && point_type.equalsIgnoreCase("Arrived")) {
                    theMsg = currMsg.getMsg_Content();
                    if (theMsg.compareTo(getString(R.string.currentlocation_not_found)) == 0) {
                        theMsg = ConvertPointToLocation(currMsg.getLat(), currMsg.getLng());
                        if (theMsg == null || theMsg.length() == 0) {
                            theMsg = ReverseGeocodeApi(String.valueOf(currMsg.getLat()), String.valueOf(currMsg.getLng()));
                        }
                    }
                } else if (point_type != null && point_type.equalsIgnoreCase("Departed")) {
                    theMsg = currMsg.getMsg_Content();
                    if (theMsg.compareTo(getString(R.string.currentlocation_not_found)) == 0) {
                        theMsg = ConvertPointToLocation(currMsg.getLat(), currMsg.getLng());

                        if (theMsg == null || theMsg.length() == 0) {
                            theMsg = ReverseGeocodeApi(String.valueOf(currMsg.getLat()), String.valueOf(currMsg.getLng()));
                        }
                    }
                }

                // When no lookup gives text, the stored message content is used.
                if (theMsg == null || theMsg.compareTo("") == 0) {
                    theMsg = currMsg.getMsg_Content();
                }
                String location = "";

                // The destination is the first address's lat,lng; an empty list throws and leaves
                // it as an empty string.
                try {
                    location = mGlobalVar.GetRydeAddrArrListItem(0).getLat() +
                            "," + mGlobalVar.GetRydeAddrArrListItem(0).getLng();
                } catch (Exception aerror) {
                    location = "";
                }

                // The message is sent only when the point type is non-empty; fields follow in the
                // order type, lat,lng, label, text, date, user name, image and destination.
                if (point_type != null && point_type.length() != 0) {

                    message += point_type + char14 + keyLatLng + char14 + placeLabel + char14 + theMsg + char14 + formattedDate
                            + char14 + GetUserName() + char14 + msgImage + char14 + location;

                    mDataSource.updateSendMessageStatus(currMsg.getId(), "sending");

                    sendNotification101 = new SendNotification101(this);
                    sendNotification101.SendMsg(currMsg.getId(), message);
                }

            } else {
                mLogHelper.Msg("Send Notification::", "No phone number was set");
                hdlr_unsentMessage.postDelayed(rb_Unsentmsg, UnsentMsg_TIME);
            }
        } catch (Exception exception) {
            mLogHelper.Msg("Send Notification::", "Send SMS failed - " + exception.getMessage());
            hdlr_unsentMessage.postDelayed(rb_Unsentmsg, UnsentMsg_TIME);
        }

    }


    /**
     * ConvertPointToLocation - looks up the address lines for a latitude and
     * longitude with the device geocoder
     */
    public String ConvertPointToLocation(double lat, double lon) {
        String address = "";
        // A zero latitude or longitude returns the empty string without calling the geocoder.
        if (lat != 0 && lon != 0) {
            Geocoder geoCoder = new Geocoder(mContext, Locale.getDefault());
            try {
                List<Address> addresses = geoCoder.getFromLocation(lat, lon, 1);
                if (addresses.size() != 0) {
                    // All address lines of the first result are joined, each followed by a space;
                    // for example, lines "A" and "B" give "A B ".
                    for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++)
                        address += addresses.get(0).getAddressLine(i) + " ";
                }

            } catch (IOException e) {
                // A geocoder I/O failure is logged and leaves the result empty.
                mLogHelper.Msg("MapHandler", "e from geoCoder: " + e.getStackTrace());
            }
        }
        return address;
    }

    /**
     * ReverseGeocodeApi - looks up the formatted address for a latitude and
     * longitude with the Google geocoding web service
     */
    public String ReverseGeocodeApi(String latitude, String longitude) {
        String completeAdd = "";

        // The URL is the geocode_url resource plus "?latlng=" with lat,lng put in place of "$",
        // and spaces are then encoded as %20.
        String urlStringTemp = mContext.getString(R.string.geocode_url) + "?latlng=$";
        String urlString = urlStringTemp.replace("$", latitude + "," + longitude);
        urlString = urlString.replaceAll(" ", "%20");

        JSONParser jsonParser = new JSONParser();
        try {
            JSONObject response = jsonParser.getJSONFromUrl(urlString);

            if (response != null) {
                String statusString = response.getString("status");

                if (statusString != null && statusString.length() != 0) {
                    // Only the "OK" status is read, and the formatted_address of the first result
                    // is taken; an empty results array throws JSONException.
                    if (statusString.equals("OK")) {
                        JSONArray results = response.getJSONArray("results");

                        JSONObject bestAddress = results.getJSONObject(0);

                        String formatted_address = bestAddress.getString("formatted_address");
                        if (formatted_address != null && formatted_address.length() != 0) {
                            completeAdd = formatted_address;
                        }
                    }

                }
            }
        } catch (JSONException e) {
            // A JSON failure is logged, and an empty string is returned.
            mLogHelper.Msg("ReverseGeoGetAddresses", "JSONException: " + e.getMessage().toString());
        }
        return completeAdd;
    }

}
