/*
 * Turns an alarm broadcast from ScheduleNotificationJob into a bus-arrival notification. It reads
 * the route name, stop address and minute count from the extras and formats the message. It then
 * makes sure the notification channel exists on Android O and later, and posts a notification that
 * opens HomeScreen on the bus tracker screen.
 */
package com.renrelio.hybrid.bustracking.application;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String eta;
        String address;
        String routeName;

        Bundle b = intent.getExtras();
        routeName = b.getString("routeName");
        address = b.getString("address");
        // ScheduleNotificationJob sends 10 or 2 here; 2 is used when the extra is absent.
        int minutes = b.getInt("eta", 2);

        eta = String.format(context.getString(R.string.notification_message), address, minutes);

        Intent intent2 = new Intent(context, HomeScreen.class).putExtra("screen", "bustrackerscreen");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every alert share one PendingIntent, all
        // opening the bus tracker (MapActivity) in HomeScreen.
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel_id = context.getString(R.string.notification_channel);
        String channel_name = context.getString(R.string.notification_name);

        // Channels exist only from API 26. Creating one that already exists leaves it in place, so
        // this can run on every alert.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel_id)
                .setSmallIcon(R.drawable.ic_bus)
                .setContentTitle(routeName)
                .setContentText(eta)
                .setContentIntent(activity)
                .setChannelId(channel_id)
                .setAutoCancel(true);

        Notification notification = builder.build();
        // A fixed id of 0 means each new alert replaces the one still showing, e.g. the 2-minute
        // alert replaces the 10-minute one.
        manager.notify(0, notification);
    }
}
