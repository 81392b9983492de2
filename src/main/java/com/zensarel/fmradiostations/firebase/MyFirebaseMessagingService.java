/*
 * Handles Firebase Cloud Messaging callbacks for the app. onMessageReceived turns each payload it
 * finds into a call to showNotification, which posts a notification that opens MainActivity.
 * onNewToken passes the refreshed token to storeToken, which saves any non-empty token in
 * preferences and then constructs a DeviceRegistrar. Every call to showNotification posts under
 * the same fixed id, so a newer message replaces the one already shown. Any exception while
 * building or posting is printed and swallowed.
 */
package com.zensarel.fmradiostations.firebase;

import app.api.DeviceRegistrar;

import utils.PrefUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zensarel.fmradiostations.ui.activities.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification(String noteBody) {
        try {

            // from resources
            String channelId = getString(2131951973);

            Intent intent = new Intent(this, MainActivity.class);
            // If MainActivity is already in the task, the activities above it are cleared and that
            // instance is brought forward rather than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this pending intent fire only once, and FLAG_IMMUTABLE stops
            // whoever sends it from filling in extra intent data.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(2131231048)
                            .setContentTitle(getString(2131951691))
                            .setContentText(noteBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = getString(2131951974);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Creating a channel whose id already exists leaves the user's settings for it in
                // place, so repeating this on every message is harmless.
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                notificationManager.createNotificationChannel(channel);
            }

            // Fixed id 111: each new message overwrites the previous notification instead of
            // stacking beside it.
            notificationManager.notify(111, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void storeToken(String token) {
        // A null or empty token is ignored, so nothing is saved and no DeviceRegistrar is
        // constructed.
        if (TextUtils.isEmpty(token))
            return;

        PrefUtils.saveToken(getApplicationContext(), token);

        // The instance is not kept; only its constructor's work runs here, after the token is
        // already saved.
        new DeviceRegistrar();

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (!remoteMessage.getData().isEmpty()) {
            // A data payload alone is shown with empty body text.
            Log.e("MyFirebaseMsgService", "Notification Payload:" + remoteMessage.getData());
            showNotification("");
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // When both payloads are present, two notify calls with the same id run and the
            // notification body ends up showing.
            Log.e("MyFirebaseMsgService", "Notification Data:" + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Called when the FCM registration token is updated.
     */
    @Override
    public void onNewToken(String token) {

        storeToken(token);

    }

}
