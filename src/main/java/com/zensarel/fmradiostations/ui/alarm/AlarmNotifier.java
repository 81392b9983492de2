/*
 * Builds and posts the radio alarm notification. Tapping it opens PlayerActivity with the saved
 * alarm station's id and name from PrefUtils. After posting, it records the alarm in analytics and
 * asks AlarmScheduler to refresh. Nothing happens when the saved station name is "default". Every
 * exception is caught and printed, so a failure at any step skips all the steps after it.
 */
package com.zensarel.fmradiostations.ui.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;

import app.stations.AlarmScheduler;

import app.main.AnalyticsTracker;


import java.util.Objects;

public class AlarmNotifier {

    /**
     * Used for preferences, resources, system services and the PendingIntent. It comes from the
     * receiver that creates this object.
     */
    private Context context;

    AlarmNotifier(Context context) {
        this.context = context;
    }

    void showAlarmNotification() {
        try{
            Intent intent = new Intent(context, PlayerActivity.class);
            // A stored name of "default" means no station is chosen, so no notification, analytics
            // or refresh happens.
            if (!Objects.equals(utils.PrefUtils.getAlarmRfmName(context.getApplicationContext()), "default")){
                intent.putExtra("alarm_key_default_rfm_id", utils.PrefUtils.getAlarmRfmId(context.getApplicationContext()));
                intent.putExtra("alarm_key_default_rfm", utils.PrefUtils.getAlarmRfmName(context.getApplicationContext()));
                // NEW_TASK is needed because the activity is started from a receiver context
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Request code 0 with FLAG_UPDATE_CURRENT means each alarm replaces the extras in
                // any matching pending intent that already exists, instead of creating another
                // one.
                PendingIntent pi = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
                // The same id ties the builder to the channel created below on API 26 and later.
                String channelId = "101";

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                builder.setSmallIcon(R.drawable.tac_removebg_preview);
                builder.setContentTitle(context.getResources().getString(R.string.alarm_title)).setContentText(context.getResources().getString(R.string.alarm_dec)).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).setContentIntent(pi);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.tac_removebg_preview);
                builder.setLargeIcon(icon);

                // Notification channels exist only from Android O on. On older versions, the
                // builder's defaults sound and its own settings apply.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AudioAttributes att = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                    NotificationChannel notificationChannel =
                        new NotificationChannel(
                            channelId,
                            "RADIO_ALARM_NOTIFICATION",
                            NotificationManager.IMPORTANCE_HIGH);
                    // Configure the notification channel.
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    builder.setChannelId(channelId);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                Notification alarmNotification = builder.build();
                // The fixed id 11111 makes each new alarm notification replace the previous one
                // instead of stacking.
                notificationManager.notify(11111, alarmNotification);

                // Analytics and the scheduler refresh run only after notify returns without
                // throwing.
                AlarmScheduler alarmScheduler = new AlarmScheduler(context);
                AnalyticsTracker.getInstance().trackAlarmNotification(utils.PrefUtils.getAlarmRfmName(context.getApplicationContext()));
                alarmScheduler.refresh();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
