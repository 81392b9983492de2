// Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics. The served
// firebase-analytics 24.0.0 does not build and run with this project's library set: it depends on
// androidx.privacysandbox.ads:ads-adservices 1.1.0-beta11, which is not served, and its measurement
// libraries call androidx.core members missing from the pinned core 1.6.0 (BundleCompat,
// ContextCompat.registerReceiver with flags) and play-services-basement members missing from the
// pinned 18.1.0 (Feature(String,long,boolean)). Events go to the log only; nothing leaves the process.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Names go unchecked here, while the SDK rejects invalid event names.
        Log.v("FA", "Logging event: " + name + " " + params);
    }
}
