/*
 * Handles push extras in a background IntentService and posts a system notification for each one.
 * Pushes are dropped unless the saved user type is 1 and the "alert" text is non-empty.
 * onHandleIntent starts side work based on "pt": HB fetches unread messages, CP refreshes
 * activated QuOns, and WN refreshes trips. Other pushes that carry a tripid get auto-ride bid data
 * and a stored notification record. It then calls sendNotification, which sets the notification
 * manager and id before BuildNotification reads them. pushType, mQuOnId and aIntent are fields
 * that onHandleIntent writes and BuildNotification reads, so that order of calls must hold.
 */
package com.renrelio.hybrid.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.autoride.AutoRideActivity;
import com.renrelio.hybrid.autoride.AutoRideBean;
import com.renrelio.hybrid.autoride.AutoRideRequestFragment;
import com.renrelio.hybrid.autoride.DriverBid;
import com.renrelio.hybrid.heartbeat.tasks.GetUnreadMsgs102;
import com.renrelio.hybrid.quon.tasks.GetActivatedQuons_105A;
import com.renrelio.hybrid.splash.SplashActivity;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmMessageHandler extends IntentService {
    /**
     * Set to the live instance in onCreate.
     */
    public static GcmMessageHandler gcmMessageHandler;
    private String mes;
    private Handler handler;
    public NotificationManager mNotificationManager;
    public Notification notification;
    /**
     * Holds the AutoRideActivity intent for trip pushes. When non-null, BuildNotification uses it
     * as the tap target and then clears it.
     */
    public Intent aIntent;
    private String pushType;
    public Notification notifyDetails;
    private Intent intent;
    public PendingIntent contentIntent;
    /**
     * Copied from the saved GCM_COUNT counter in sendNotification and used as both the
     * notification id and the PendingIntent request code.
     */
    private int notifId;
    private Intent notificationIntent;
    /**
     * Kept across intents handled by the same service instance. Only CP, QC and WN pushes
     * overwrite it.
     */
    private String mQuOnId;
    private final String GROUP_ID = "com.RenreLio.Phhealthcare";
    private Uri soundUri;
    private List<Notification> notificationList = new ArrayList<>();
    private PreferencesManager mPreferencesManager;
    private PendingIntent pendingIntent;
    private DataSource mDataSource;
    private LogHelper mLogHelper;
    private String char15 = Character.toString((char) 15);
    private String char14 = Character.toString((char) 14);

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    /**
     * Builds the tap intent into the contentIntent field, then returns a notification on the
     * "RenreLio2004" channel that shows the app name and the message.
     */
    private Notification BuildNotification(String messageString) {
        System.out.println("FCM MESSAGE ::- " + messageString);
        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        boolean isVisible;
        try {

            // If HomeScreen is visible, a tap reopens it with "hsv"="Y". Otherwise the tap goes
            // through SplashActivity.
            isVisible = HomeScreen.isIsAppVisible();
            if (isVisible)
            {
                intent = new Intent(this, HomeScreen.class);
                intent.putExtra("hsv","Y");
            }
            else
                intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // pushType is set in onHandleIntent before this runs; a push without "pt" is treated
            // like any other unknown type.
            if ("HB".equalsIgnoreCase(pushType)){
                intent.putExtra("pt","HB");
            }
            else if ("QC".equalsIgnoreCase(pushType)){
                intent.putExtra("pt","QC");
                if (mQuOnId != null)
                    intent.putExtra("QuOnId" ,mQuOnId);
            }
            else if ("WN".equalsIgnoreCase(pushType)){
                // WN notifications carry no extras
            }
            else{
                // Every other type, including trip pushes, is tagged "CP" here. For trip pushes,
                // aIntent replaces this intent just below.
                intent.putExtra("pt","CP");
                if (mQuOnId != null)
                    intent.putExtra("QuOnId" ,mQuOnId);
            }
            // A trip intent prepared in onHandleIntent overrides the whole intent built above.
            // Clearing the field stops a later push from reusing it.
            if (aIntent != null) {
                intent = aIntent;
                aIntent = null;
            }
            // For multiple notifications use below  notifId ,
            // For single notification with multi text use notifID as constant
            contentIntent = PendingIntent.getActivity(getApplicationContext(),
                    notifId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

        } catch (Exception e) {
            // If any step above throws, contentIntent keeps the value from the previous push, or
            // null on the first push.
            e.printStackTrace();
        }

        // Notification channels exist only from Android O; creating the channel again on every
        // push just updates the existing "RenreLio2004" channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId  = "RenreLio2004";
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name) + " Notifications",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getString(R.string.app_name)+" Alerts/Notification");
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            // Timings are in milliseconds, alternating off and on: 0 off, 1000 on, 0 off, 1000 on.
            channel.setVibrationPattern(new long[]{ 0, 1000, 0, 1000});
            channel.enableVibration(true);
            // mNotificationManager is only set in sendNotification, so BuildNotification must be
            // called through it.
            mNotificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "RenreLio2004");
        // With auto-cancel off, tapping the notification does not remove it.
        mBuilder.setAutoCancel(false)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setWhen(System.currentTimeMillis())
                .setSound(soundUri)
                .setSmallIcon(R.drawable.notif_icon)
                .setTicker(getString(R.string.app_name))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageString)
                .setLights(Color.GREEN, 300, 1000)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageString))
                .setContentIntent(contentIntent)
                .setContentInfo("Info");

        NotificationCompat.Builder noti = new NotificationCompat.Builder(this,"RenreLio2004")
                .setSound(soundUri)
                .setSmallIcon(R.drawable.notif_icon)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setLights(Color.GREEN, 300, 1000)
                .setAutoCancel(false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageString))
                .setContentText(messageString)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(contentIntent);

        // Only mBuilder is built and returned.
        return mBuilder.build();
    }

    /**
     * Builds the record stored in DataSource. CP, QC and WN pushes are grouped by "QuOnId" and all
     * other types by "tripid". Every extra is kept as JSON content.
     */
    private com.renrelio.hybrid.Notification createNotification (String pt ,Bundle aDriverData ,String messageString) {
        com.renrelio.hybrid.Notification aNotification = new com.renrelio.hybrid.Notification();
        if ("CP".equalsIgnoreCase(pt) || "QC".equalsIgnoreCase(pt) || "WN".equalsIgnoreCase(pt))
            aNotification.setNotificationGroupId(aDriverData.getString("QuOnId"));
        else
            aNotification.setNotificationGroupId(aDriverData.getString("tripid"));

        JSONObject json = new JSONObject();
        Set<String> keys = aDriverData.keySet();
        for (String key : keys) {
            try {
                // From API 19 on, JSONObject.wrap converts arrays, collections and maps into JSON
                // types. Below that, the raw value is stored.
                json.put(key, Build.VERSION.SDK_INT < 19 ? aDriverData.get(key) : JSONObject.wrap(aDriverData.get(key)));
            } catch(JSONException e) {
                // keys that cannot be stored are skipped
            }
        }
        aNotification.setNotificationContent(json.toString());
        aNotification.setNotificationText(messageString);
        aNotification.setNotificationType(pt);
        // The time is stored as epoch milliseconds in text form.
        aNotification.setNotificationTime(String.valueOf(System.currentTimeMillis()));
        return aNotification;
    }

    /**
     * Returns true only when an AutoRideBean was put into aUpdateIntent. It returns false when the
     * saved phone or password is missing, or when the status is "confirm".
     */
    private boolean setAutoRideOptionsData(Bundle aDriverData ,Intent aUpdateIntent) {
        String aRC = "";
        aRC = AppUtils.rc_null;
        // AppUtils.rc_null is the default, so a missing preference compares equal to it and fails
        // the checks below.
        String mobile = mPreferencesManager.getStringValue(AppUtils.USERID,aRC);
        String mPassword = mPreferencesManager.getStringValue(AppUtils.USERPASSWORD,aRC);
        if (mobile != null && mobile.length() >0 && !mobile.equalsIgnoreCase(aRC)) {
            if (mPassword != null && mPassword.length() > 0 && !mPassword.equalsIgnoreCase(aRC)) {
                AutoRideBean aAutoRideBean = new AutoRideBean();
                String aMessage = aDriverData.getString("alert");
                String aBadge = aDriverData.getString("badge");
                String aSound = aDriverData.getString("sound");
                if (aDriverData.getString("status") != null) {
                    // Only the first comma-separated field is checked. "cancel,…" sends the alert
                    // text as an error with no bids, "confirm" sends nothing, and any other status
                    // falls through to bid parsing.
                    String[] aInfo = aDriverData.getString("status").split(",");
                    if (aInfo[0].equalsIgnoreCase("cancel")) {
                        aAutoRideBean.setError(aMessage);
                        aUpdateIntent.putExtra(AutoRideRequestFragment.sAUTORIDEBEAN ,aAutoRideBean);
                        return true;
                    }
                    else if (aInfo[0].equalsIgnoreCase("confirm")) {
                        return false;
                    }
                }

                // Keys "A", "B" and "C" each add at most one bid, in that order, so the list holds
                // zero to three entries.
                ArrayList<DriverBid> aDriverBidList = new ArrayList<>();
                if (aDriverData.getString("A") != null) {
                    // Fields split on spaces are read in order as sequence, trip id, available
                    // time and amount. Fields after the fourth are ignored, and missing ones leave
                    // their setters uncalled. For example, "1 T42 10min Rs50" gives sequence 1,
                    // trip T42, time 10min, and bid "50" followed by the R.string.Rs text.
                    String[] aArray = aDriverData.getString("A").split(" ");
                    DriverBid aDriverBid = new DriverBid();
                    for(int x = 0;x < aArray.length;x++) {
                        switch (x) {
                            case 0 :
                                aDriverBid.setSequence(aArray[x]);
                                break;
                            case 1:
                                // "A", "B" and "C" each set the bean's trip id, so the last key
                                // present wins.
                                aAutoRideBean.setTripId(aArray[x]);
                                break;
                            case 2:
                                aDriverBid.setAvailableTime(aArray[x]);
                                break;
                            case 3:
                                String amount = aArray[x];
                                aDriverBid.setDriverBid(amount.replace("Rs","").concat(getApplicationContext().getString(R.string.Rs)));
                                break;
                        }

                    }

                    aDriverBidList.add(aDriverBid);
                }
                // Parsed the same way as "A".
                if (aDriverData.getString("B") != null) {
                    String[] aArray = aDriverData.getString("B").split(" ");
                    DriverBid aDriverBid = new DriverBid();
                    for(int x = 0;x < aArray.length;x++) {
                        switch (x) {
                            case 0 :
                                aDriverBid.setSequence(aArray[x]);
                                break;
                            case 1:
                                aAutoRideBean.setTripId(aArray[x]);
                                break;
                            case 2:
                                aDriverBid.setAvailableTime(aArray[x]);
                                break;
                            case 3:
                                String amount = aArray[x];
                                aDriverBid.setDriverBid(amount.replace("Rs","").concat(getApplicationContext().getString(R.string.Rs)));
                                break;
                        }

                    }
                    aDriverBidList.add(aDriverBid);
                }

                // Parsed the same way as "A".
                if (aDriverData.getString("C") != null) {
                    String[] aArray = aDriverData.getString("C").split(" ");
                    DriverBid aDriverBid = new DriverBid();
                    for(int x = 0;x < aArray.length;x++) {
                        switch (x) {
                            case 0 :
                                aDriverBid.setSequence(aArray[x]);
                                break;
                            case 1:
                                aAutoRideBean.setTripId(aArray[x]);
                                break;
                            case 2:
                                aDriverBid.setAvailableTime(aArray[x]);
                                break;
                            case 3:
                                String amount = aArray[x];
                                aDriverBid.setDriverBid(amount.replace("Rs","").concat(getApplicationContext().getString(R.string.Rs)));
                                break;
                        }

                    }
                    aDriverBidList.add(aDriverBid);
                }
                aAutoRideBean.setRideOptionList(aDriverBidList);
                aUpdateIntent.putExtra(AutoRideRequestFragment.sAUTORIDEBEAN ,aAutoRideBean);
            } else
                return false;
        } else
            return false;
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        mPreferencesManager = PreferencesManager.getInstance(this);
        // Exposes this service through the static field for as long as it is running.
        gcmMessageHandler = this;
        mDataSource = DataSource.getInstance(getApplicationContext());
        mLogHelper = LogHelper.getInstance(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Pushes for any user type other than 1 are dropped with no notification.
        int uType = mPreferencesManager.getIntValue(AppUtils.USERTYPE ,0);
        if (uType != 1)
            return;
        if (extras != null) {
            String aMessage = extras.getString("alert");
            String aBadge = extras.getString("badge");
            String aSound = extras.getString("sound");
            // Saved in a field because BuildNotification later reads the type from there.
            pushType = extras.getString("pt");
            mLogHelper.Msg("GCM MESSAGE::", aMessage + "\nbadge::" + aBadge + "\nPushType::" + pushType);
            // An empty or missing alert skips both the side work and the notification.
            if (aMessage == null || aMessage.length() == 0)
                return;

            if ("HB".equalsIgnoreCase(pushType)) {
                if (HomeScreen.sHomeScreen != null) {
                    // Runs only while a HomeScreen instance exists. The user id is the ISO code, a
                    // ".", and the phone number.
                    new GetUnreadMsgs102(HomeScreen.sHomeScreen).
                            GetMsg(mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "") + "." + mPreferencesManager.getStringValue(AppUtils.USERPHONE, ""));
                }
            } else if("CP".equalsIgnoreCase(pushType)) {
                mQuOnId = extras.getString("QuOnId");
                DataSource aDataSource = mDataSource;
                if (HomeScreen.sHomeScreen != null) {
                    new GetActivatedQuons_105A(HomeScreen.sHomeScreen).
                            getActiveQuons(mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "") + "." + mPreferencesManager.getStringValue(AppUtils.USERPHONE, ""));
                }
            }
            else if("QC".equalsIgnoreCase(pushType)) {
                mQuOnId = extras.getString("QuOnId");
            } else if("WN".equalsIgnoreCase(pushType)) {
                mQuOnId = extras.getString("QuOnId");
                if (HomeScreen.sHomeScreen != null) {
                    HomeScreen.sHomeScreen.refreshTripsData();
                }
            } else if (extras.getString("tripid") != null) {
                aIntent = new Intent(this, AutoRideActivity.class);
                // The record is stored only when bid data was attached. Otherwise aIntent is
                // cleared, so the notification falls back to the default tap intent.
                if (setAutoRideOptionsData(extras, aIntent)) mDataSource.createNotification(createNotification(pushType, extras, aMessage));
                else aIntent = null;
            }
            String messageString = aMessage;
            // Collapses doubled single quotes, so "it''s" is shown as "it's".
            sendNotification(messageString.replaceAll("''","'"));

        }

    }

    public void sendNotification(String messageString) {
        // Must run before BuildNotification, which uses this manager to create the channel.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        int  notificationCount = 0;
        try {
            // The saved counter rises by one per push, giving ids 1, 2, 3 and so on. It keeps
            // counting across service restarts because it lives in preferences.
            notificationCount = mPreferencesManager.getIntValue(AppUtils.GCM_COUNT ,0);
            ++notificationCount;
            mPreferencesManager.setValue(AppUtils.GCM_COUNT, notificationCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            notifId = notificationCount;
        } catch (Exception e) {
            e.printStackTrace();
        }


        final  int finalNotificationCount = notificationCount;
        // Past four, each push cancels id count-3. Count 5 cancels id 2 and count 6 cancels id 3,
        // which leaves id 1 and the three newest ids showing.
        if (finalNotificationCount >4){
            try {
                if (finalNotificationCount-3 == 1)
                    mNotificationManager.cancel((finalNotificationCount-3));
                else if (finalNotificationCount-3 == 2)
                    mNotificationManager.cancel((finalNotificationCount-3));
                else
                    mNotificationManager.cancel((finalNotificationCount-3));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Notification aNotification = BuildNotification(messageString);
        try {
            if (aNotification != null) {
                System.out.println("FCM MESSAGE ::- aNotification");
            }
            mNotificationManager.notify(notifId, aNotification);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later, MyFcmListenerService starts this service with
                // startForegroundService, which requires a startForeground call. Id 12 reuses the
                // notification just posted.
                startForeground(12, aNotification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    } // End Of Method - sendNotification
}
