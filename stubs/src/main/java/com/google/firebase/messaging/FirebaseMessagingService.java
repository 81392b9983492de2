// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService. The
// served firebase-messaging 26.0.1 does not run on this project's library set: its dependencies call
// androidx.core members missing from the pinned core 1.6.0 (ContextCompat.registerReceiver with flags,
// from play-services-base 18.9.0) and play-services-basement classes and members missing from the
// pinned basement 18.1.0 (ApiMetadata, ComplianceOptions, Feature(String,long,boolean), from
// play-services-cloud-messaging 17.4.0), and its firebase-common needs okio 3 against OkHttp's okio
// 1.17. Core stays at 1.6.0 because Debian's aapt v1 cannot compile core 1.7+ resources.
// Nothing delivers pushes here: a message is handed in through onMessageReceived(new RemoteMessage(bundle)).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives null here, while the SDK's service returns its own binder.
        return null;
    }
}
