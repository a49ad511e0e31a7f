/*
 * Receives Firebase Cloud Messaging callbacks. Each data message has its key/value pairs copied
 * into intent extras and is sent to GcmMessageHandler. Each new token starts
 * RegistrationIntentService. On Android O and later, both services are started as foreground
 * services, so each must call startForeground itself. Messages with only a notification part are
 * just logged.
 */
package com.renrelio.hybrid.gcm;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renrelio.hybrid.gcm.tasks.SendGCMToken100UT;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

public class MyFcmListenerService extends FirebaseMessagingService {

    private PreferencesManager mPreferencesManager;

    /**
     * Runs only when the saved phone has at least 10 characters. It sends the device id, phone and
     * saved reg_id joined by AppUtils.char14.
     */
    private void sendRegistrationToServer(String token) {
        String did = mPreferencesManager.getStringValue(AppUtils.user_device_id,"");
        String userId = mPreferencesManager.getStringValue(AppUtils.USERPHONE,"");
        String reg_id = mPreferencesManager.getStringValue(AppUtils.reg_id,"");
        if (userId != null && userId.length() >= 10) {
            String cmdToSend = did + AppUtils.char14 + userId + AppUtils.char14 + reg_id;
            new SendGCMToken100UT(MyFcmListenerService.this).request(cmdToSend);
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(" ON RECEIVED", "From: " + remoteMessage.getFrom());

        String aMessage;
        String aBadge;
        String aSound;
        String pushType;
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(" ON RECEIVED", "Message data payload: " + remoteMessage.getData());
            ComponentName comp = new ComponentName(this.getPackageName(), GcmMessageHandler.class.getName());
                aMessage = remoteMessage.getData().get("alert");
                aBadge = remoteMessage.getData().get("badge");
                aSound = remoteMessage.getData().get("sound");
                pushType = remoteMessage.getData().get("pt");
                String quonId = remoteMessage.getData().get("QuOnId");
                Intent intent = new Intent();
                intent.putExtra("alert", aMessage);
                intent.putExtra("badge", aBadge);
                intent.putExtra("sound", aSound);
                intent.putExtra("pt",pushType);
                intent.putExtra("QuOnId" ,quonId);
                // Copies every data pair, including "tripid", "status", "A", "B" and "C". Keys set
                // above are overwritten with the same values.
                for (String key : remoteMessage.getData().keySet()) intent.putExtra(key, remoteMessage.getData().get(key));
                // On Android O and later, a service started in the background must be started as a
                // foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent.setComponent(comp));

                } else {
                    startService(intent.setComponent(comp));
                }

        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(" ON RECEIVED", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("NEW_TOKEN REST RE",s);
        try {
            Intent intent;
            // RegistrationIntentService fetches the token again from FirebaseInstanceId instead of
            // reading this "token" extra.
            intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtra("token" ,s);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
