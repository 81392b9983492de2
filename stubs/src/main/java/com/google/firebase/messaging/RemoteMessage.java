// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage (why the served
// firebase-messaging 26.0.1 is not used: see FirebaseMessagingService). Like the SDK's, it is made from
// the message Bundle: keys starting with "gcm.n." describe the notification ("gcm.n.e" = "1" marks
// one, "gcm.n.body"), and the other keys, except FCM's own, are the data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Never null: a message without data gives an empty map.
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /**
     * Null when the message has no notification payload.
     */
    public Notification getNotification() {
        if (!"1".equals(bundle.getString("gcm.n.e"))) {
            return null;
        }
        // Only the body is kept; the SDK's Notification also gives title, icon and more.
        return new Notification(bundle.getString("gcm.n.body"));
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
