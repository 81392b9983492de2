// Stand-in for Firebase's com.google.firebase.FirebaseApp (firebase-common). The served firebase-common
// 23.0.0 does not run on this project's library set: it keeps its data in androidx DataStore, which
// needs okio 3, while OkHttp 3.14 here pins okio 1.17 in the same package; and firebase-messaging 26.0.1
// and firebase-analytics 24.0.0 around it need androidx.core >= 1.9 and play-services-basement >= 18.9,
// above the core 1.6.0 / basement 18.1.0 this build is held to (see the messaging stand-ins). No
// Firebase project is configured, so there is nothing to set up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        // A new, never-null app on each call; the SDK returns null when unconfigured.
        return new FirebaseApp();
    }
}
