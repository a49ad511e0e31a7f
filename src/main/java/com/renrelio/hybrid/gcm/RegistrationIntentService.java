package com.renrelio.hybrid.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.gcm.tasks.SendGCMToken100UT;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.io.IOException;

/**
 * Reads the current FCM token and sends it to the server when it changed and a phone number of at
 * least ten characters is stored.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    private PreferencesManager mPreferencesManager;

    public RegistrationIntentService() {
        super(TAG);
    }

    private void sendRegistrationToServer(String token) {
        String did = mPreferencesManager.getStringValue(AppUtils.user_device_id,"");
        String userId = mPreferencesManager.getStringValue(AppUtils.USERPHONE,"");
        String reg_id = mPreferencesManager.getStringValue(AppUtils.reg_id,"");
        // Users without a stored phone of at least ten characters are not registered.
        if (userId != null && userId.length() >= 10) {
            // The stored reg_id is sent, so it must be saved before this call, as onHandleIntent
            // does.
            String cmdToSend = did + AppUtils.char14 + userId + AppUtils.char14 + reg_id;
            new SendGCMToken100UT(RegistrationIntentService.this).request(cmdToSend);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService on Android O and later, so it enters the foreground
        // at once with an empty notification on its own channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String start_ID = "my_channel_qry";
                String CHANNEL_NAME = getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(start_ID, CHANNEL_NAME, importance);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, start_ID);
                Notification notification = notificationBuilder
                        .setContentTitle("")
                        .setContentText("")
                        .build();
                startForeground(1, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method is invoked on an application thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * So, if this code takes a long time, it will hold up other requests to
     * the same IntentService, but it will not hold up anything else.
     * When all requests have been handled, the IntentService stops itself,
     * so you should not call {@link #stopSelf}.
     *
     * @param intent The value passed to {@link
     *               Context#startService(Intent)}.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        mPreferencesManager = PreferencesManager.getInstance(this);
        try {
            // Get new FCM registration token
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "getInstanceId failed", task.getException());
                                return;
                            }
                            try {
                                // Get new Instance ID token
                               String mToken = task.getResult().getToken();
                                Log.i(TAG, "FCM Registration Token: " + mToken);

                                String mPreviousToke = mPreferencesManager.getStringValue(AppUtils.reg_id,"");
                                String mobile = mPreferencesManager.getStringValue(AppUtils.USERPHONE,"");
                                if (mobile != null && mobile.length() >= 10) {
                                    // The token is sent again only when it differs from the stored
                                    // one; the comparison ignores case.
                                    if (!mPreviousToke.equalsIgnoreCase(mToken)) {
                                        // The new token is stored first because
                                        // sendRegistrationToServer reads reg_id from preferences.
                                        mPreferencesManager.setValue(AppUtils.reg_id, mToken);
                                        sendRegistrationToServer(mToken);
                                        // This flag only marks that the request was made, not that
                                        // the server accepted it.
                                        mPreferencesManager.setValue("sentTokenToServer", true);
                                    }
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            mPreferencesManager.setValue("sentTokenToServer", false);
        }
        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    // Topic subscription is not performed.
    private void subscribeTopics(String token) throws IOException {
    }
}
