/*
 * Checks the Firebase messaging service in a Robolectric application against a local ApiServer
 * that runs for the whole class. One test builds a RemoteMessage from a bundle, hands it to the
 * service and reads back the notification the service posted. The other test hands the service a
 * new token. It then checks that the token is saved in preferences and that the server received a
 * registration carrying both the token and the anonymous id the app stored.
 */
package com.zensarel.fmradiostations.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.zensarel.fmradiostations.TestServer;
import com.zensarel.fmradiostations.firebase.MyFirebaseMessagingService;
import com.zensarel.fmradiostations.ui.activities.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Shared by both tests: started once before the class and stopped once after it.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private MyFirebaseMessagingService service() {
        // Builds a fresh service for each call and runs its onCreate, so it is set up before a
        // message or token reaches it.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void messageWithBodyPostsNotificationThatOpensMain() {
        Bundle bundle = new Bundle();
        // These keys are in the form RemoteMessage reads from its bundle; the second one supplies
        // the notification body checked below.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", "New stations this week");
        service().onMessageReceived(new RemoteMessage(bundle));

        // Looks up the notification by the id 111, the id it is expected to be posted under.
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(111);
        assertEquals("New stations this week", shadowOf(n).getContentText());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Android 12+ refuses a PendingIntent without a mutability flag (Robolectric does not)
        assertTrue(shadowOf(n.contentIntent).isImmutable());
    }

    @Test
    public void newTokenIsStoredAndRegistersTheDevice() {
        service().onNewToken("token-abc");

        assertEquals("token-abc", utils.PrefUtils.getFcmId(context));
        // Registration finishes asynchronously, so the test polls until the anonymous id appears
        // in preferences before it reads what the server received.
        TestServer.await(() -> PreferenceManager.getDefaultSharedPreferences(context).getString("anonymous_id", null) != null);
        assertEquals("token-abc", server.registrations().get(0).get("fcm_id"));
        // The anonymous id sent to the server must match the one kept locally.
        assertEquals(server.registrations().get(0).get("a_id"),
                PreferenceManager.getDefaultSharedPreferences(context).getString("anonymous_id", null));
    }
}
