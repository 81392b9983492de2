/*
 * Drives MusicService as a connected media client would and checks playback states, the media
 * notification, audio focus, noisy events, errors and the browse tree. Before each test the
 * service is bound, a MediaBrowserCompat connects to it, and a MediaControllerCompat built on its
 * session token records every state change into states. Each test marks a station as current on
 * the app singleton and then plays it through transport controls, notification action intents or
 * media-button intents. The playback manager's private fields are read by reflection.
 * startLastStartedService does the system's part by calling onStartCommand with the last start
 * intent.
 */
package com.zensarel.fmradiostations.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.media.session.MediaButtonReceiver;
import androidx.media3.exoplayer.ExoPlayer;

import com.zensarel.fmradiostations.TestServer;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.media.service.MusicService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.api.DefaultStationFetcher;
import app.playback.AudioFocusHelper;
import app.playback.RadioPlaybackManager;
import app.radio.RadioDao;
import model.Station;
import server.ApiServer;

/**
 * The media service as a connected client drives it: a MediaBrowserCompat bound to MusicService and
 * the session's MediaControllerCompat, playing the API stand-in's streams through ExoPlayer on
 * Robolectric's audio shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    /**
     * Started by the first test's setup and kept for the whole class; stopServer shuts it down.
     */
    private static ApiServer server;
    private Application app;
    private MusicService service;
    private MediaBrowserCompat browser;
    private MediaControllerCompat controller;
    /**
     * Every state the controller sees, in the order it arrived. Tests search it for passing states
     * such as connecting and buffering, which awaitState may skip over, and await prints it on a
     * timeout.
     */
    private final List<PlaybackStateCompat> states = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        if (server == null) server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        service = TestServer.bindMusicService();
        browser = new MediaBrowserCompat(app, new ComponentName(app, MusicService.class),
                new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        // The session token is only valid once the browser is connected, so the controller has to
        // be built after this wait.
        TestServer.await(browser::isConnected);
        controller = new MediaControllerCompat(app, browser.getSessionToken());
        controller.registerCallback(new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                states.add(state);
            }
        });
    }

    @After
    public void disconnect() {
        browser.disconnect();
        // Called directly, so each test ends the service's lifecycle before the next one binds it
        // again.
        service.onDestroy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Station station(String id, String path) {
        Station station = new Station();
        station.setId(id);
        station.setName("Station " + id);
        station.setGenre("Pop");
        // Plain concatenation of the server's base address and the given path.
        station.setStreamUrl(server.baseUrl() + path);
        return station;
    }

    /** Runs the main looper, moving the clock on, until the condition holds. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline of 30 seconds, because ExoPlayer loads on its own threads. Each
        // round moves the looper 100 ms of fake time on and sleeps 10 ms of real time so those
        // threads can progress.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out, states " + states, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private void awaitState(int state) throws InterruptedException {
        // Null-checked because the controller has no state until the service publishes its first
        // one.
        await(() -> controller.getPlaybackState() != null && controller.getPlaybackState().getState() == state);
    }

    private void play(Station station) throws InterruptedException {
        // The service plays the station the app marks as current, so it has to be set before play.
        AppApplication.getInstance().setCurrentStation(station);
        controller.getTransportControls().play();
        awaitState(PlaybackStateCompat.STATE_PLAYING);
    }

    private Notification notification() {
        // The service posts its media notification under 10110, the same id the tests check as the
        // foreground id. The result is null when that notification is not active.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10110);
    }

    private RadioPlaybackManager manager() {
        // Two steps of reflection: the service's playback field, then that object's own playback
        // field, which holds the manager.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(service, "playback"), "playback");
    }

    private ExoPlayer player() {
        // Null once playback has been let go, as pausesAndResumes checks.
        return ReflectionHelpers.getField(manager(), "player");
    }

    private boolean wifiLockHeld() {
        return ((WifiManager.WifiLock) ReflectionHelpers.getField(manager(), "wifiLock")).isHeld();
    }

    @Test
    public void playsTheDefaultStationAndPostsTheMediaNotification() throws Exception {
        // Creating the fetcher starts the request for the default station; the test waits on the
        // app's current station and not on the fetcher.
        new DefaultStationFetcher();
        TestServer.await(() -> AppApplication.getInstance().getCurrentStation() != null);
        Station station = AppApplication.getInstance().getCurrentStation();

        controller.getTransportControls().play();
        awaitState(PlaybackStateCompat.STATE_PLAYING);
        // On the way to playing, the controller must have passed through connecting and buffering,
        // which are found in the recorded states.
        assertTrue(states.toString(), states.stream().anyMatch(s -> s.getState() == PlaybackStateCompat.STATE_CONNECTING));
        assertTrue(states.toString(), states.stream().anyMatch(s -> s.getState() == PlaybackStateCompat.STATE_BUFFERING));
        assertTrue(player().isPlaying());
        // The notification carries the station's name, the stream's metadata (the genre until the
        // stream sends a title) and the stop action.
        Notification notification = notification();
        assertEquals(station.getName(), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(station.getGenre(), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(2131952052), notification.actions[0].title);
        assertEquals("com.zensarel.fmradiostations.CHANNEL_ID", notification.getChannelId());
        // The service asks to be started in the foreground; the system then runs its start command.
        assertNull(startLastStartedService().getAction());
        assertEquals(10110, shadowOf(service).getLastForegroundNotificationId());
        // The play is counted once and the station goes to the top of the recents.
        assertEquals(1, AppApplication.getInstance().getPlayCount());
        RadioDao dao = new RadioDao(app);
        dao.openWritableDatabase();
        assertEquals(station.getId(), ((Station) dao.getRecentList().get(0)).getId());
        dao.close();
    }

    @Test
    public void pausesAndResumes() throws Exception {
        play(station("101", "stream/101.wav"));

        controller.getTransportControls().pause();
        // A pause from the controller ends in STOPPED. The notification's stop action, the sleep
        // timer, focus loss and noisy events instead end in PAUSED.
        awaitState(PlaybackStateCompat.STATE_STOPPED);
        // Paused, the player and the Wi-Fi lock are let go and nothing counts as playing.
        assertNull(player());
        assertFalse(wifiLockHeld());
        assertFalse(manager().isPlaying());
        // Paused, the focus goes back to other apps.
        assertNotNull(shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());

        controller.getTransportControls().play();
        awaitState(PlaybackStateCompat.STATE_PLAYING);
        assertTrue(player().isPlaying());
    }

    @Test
    public void notificationActionsStopPlayShareAndClose() throws Exception {
        play(station("101", "stream/101.wav"));

        // Action 0 toggles between stop and play. Sending its PendingIntent runs the service's
        // handler the same way a tap on the notification would.
        notification().actions[0].actionIntent.send();
        // The state reaches the controller before the service posts the notification for it.
        await(() -> controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED
                && app.getString(2131951995).equals(notification().actions[0].title));
        assertFalse(manager().isPlaying());
        assertFalse(wifiLockHeld());
        // Stopped, the notification stays and offers play.
        assertEquals(app.getString(2131951995), notification().actions[0].title);
        assertEquals(app.getString(2131951977), notification().extras.getString(Notification.EXTRA_TEXT));

        notification().actions[0].actionIntent.send();
        awaitState(PlaybackStateCompat.STATE_PLAYING);

        // Action 2 shares the current station through a chooser whose text includes the station's
        // name.
        notification().actions[2].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Station 101"));

        // Action 1 closes everything: the state stops, the notification is removed and the service
        // stops itself.
        notification().actions[1].actionIntent.send();
        awaitState(PlaybackStateCompat.STATE_STOPPED);
        assertNull(notification());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void sleepTimerStopsThePlayback() throws Exception {
        play(station("101", "stream/101.wav"));

        AppApplication.getInstance().startSleepTimer(1, null);
        // The timer is given 1 and the clock is moved 61 seconds, so the timer must fall due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        awaitState(PlaybackStateCompat.STATE_PAUSED);
        assertFalse(player().isPlaying());
    }

    @Test
    public void mediaButtonsPauseAndPlay() throws Exception {
        play(station("101", "stream/101.wav"));

        // The first key press behaves like the controller's pause and ends in STOPPED; the second
        // press plays again.
        pressPlayPause();
        awaitState(PlaybackStateCompat.STATE_STOPPED);
        pressPlayPause();
        awaitState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Test
    public void mediaButtonWithNoStationStillPutsTheServiceInTheForeground() {
        // No current station, yet a service started for the foreground must still call
        // startForeground in time, which the assertion checks through the notification id.
        assertNull(AppApplication.getInstance().getCurrentStation());

        pressPlayPause();

        assertEquals(10110, shadowOf(service).getLastForegroundNotificationId());
    }

    /** A headset button: the manifest's MediaButtonReceiver starts the service with the key. */
    private void pressPlayPause() {
        // MediaButtonReceiver finds the service that handles media buttons and starts it with this
        // intent; the helper then runs the start command itself.
        new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertEquals(Intent.ACTION_MEDIA_BUTTON, startLastStartedService().getAction());
    }

    /** Runs the service's start command with the intent it was last started with, as the system does. */
    private Intent startLastStartedService() {
        Intent start = null;
        // Drains every queued start and keeps only the last, so earlier starts in the same test do
        // not mix into the check.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            start = next;
        }
        assertEquals(MusicService.class.getName(), start.getComponent().getClassName());
        // Flags 0 and start id 1, as for a first plain start.
        service.onStartCommand(start, 0, 1);
        return start;
    }

    @Test
    public void audioFocusDucksPausesAndResumes() throws Exception {
        play(station("101", "stream/101.wav"));
        // The listener is taken from the last focus request, the one the service made when
        // playback started.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;

        // Ducking lowers the volume to 0.2 and keeps playing; a transient loss then pauses, and a
        // gain resumes at full volume 1.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.2f, player().getVolume(), 0f);
        assertTrue(player().isPlaying());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        awaitState(PlaybackStateCompat.STATE_PAUSED);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        awaitState(PlaybackStateCompat.STATE_PLAYING);
        assertEquals(1f, player().getVolume(), 0f);

        // A station played while ducked takes the focus back, at full volume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Cleared so that the wait below ends on a state produced by this play call.
        states.clear();
        controller.getTransportControls().play();
        await(() -> !states.isEmpty());
        assertEquals(1f, player().getVolume(), 0f);
    }

    @Test
    public void unpluggedHeadphonesPause() throws Exception {
        play(station("101", "stream/101.wav"));

        // Sent to the app's registered receivers; the service's noisy receiver pauses playback.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        awaitState(PlaybackStateCompat.STATE_PAUSED);
        assertFalse(player().isPlaying());

        // A helper whose listener is not set lets the broadcast pass.
        AudioFocusHelper helper = new AudioFocusHelper();
        helper.init(app);
        // Registered and then unregistered, so this receiver does not outlive the test.
        helper.registerNoisyReceiver();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        helper.unregisterNoisyReceiver();
    }

    @Test
    public void playlistTheResolverRefusesReachesTheErrorState() throws Exception {
        AppApplication.getInstance().setCurrentStation(station("109", "pls/gone.pls"));
        controller.getTransportControls().play();

        awaitState(PlaybackStateCompat.STATE_ERROR);
        // 1232 is the error code the service reports here and for a stream that fails in the next
        // test.
        assertEquals(1232, controller.getPlaybackState().getErrorCode());
    }

    @Test
    public void failingStreamReachesTheErrorStateAndIsReported() throws Exception {
        AppApplication.getInstance().setCurrentStation(station("103", "stream/gone.wav"));
        controller.getTransportControls().play();

        // The report reaches the server over the network, so the test waits on the server's list
        // and then checks the recorded states for the error.
        await(() -> !server.errorReports().isEmpty());
        assertEquals("103", server.errorReports().get(0).get("station_id"));
        assertTrue(states.toString(), states.stream().anyMatch(s -> s.getState() == PlaybackStateCompat.STATE_ERROR && s.getErrorCode() == 1232));
        assertEquals("Currently not available", AppApplication.deviceInfo);
    }

    @Test
    public void carAndWatchClientsBrowseAndPlayTheStations() throws Exception {
        MusicService musicService = service;
        // Only the two listed client packages get the full root. Any other caller, this test's own
        // browser included, gets the empty root.
        assertEquals("__ROOT__", musicService.onGetRoot("com.google.android.projection.gearhead", 10123, null).getRootId());
        assertEquals("__ROOT__", musicService.onGetRoot("com.google.android.wearable.app", 10124, null).getRootId());
        assertEquals("_EMPTY_ROOT_", musicService.onGetRoot("com.example.other", 10125, null).getRootId());
        assertEquals("_EMPTY_ROOT_", browser.getRoot());

        // Nothing saved yet: the recommended stations from the API.
        List<MediaBrowserCompat.MediaItem> items = children();
        assertFalse(items.isEmpty());
        assertTrue(items.get(0).isPlayable());

        // A listed station picked by its media id becomes the current one and plays.
        controller.getTransportControls().playFromMediaId(items.get(0).getMediaId(), null);
        awaitState(PlaybackStateCompat.STATE_PLAYING);
        assertEquals(items.get(0).getMediaId(), AppApplication.getInstance().getCurrentStation().getId());

        // Saved favourites come first, and without a request.
        Station favourite = station("104", "stream/104.wav");
        AppApplication.getInstance().addToFavorite(favourite);
        assertEquals("104", children().get(0).getMediaId());
    }

    private List<MediaBrowserCompat.MediaItem> children() {
        // A list of lists lets the anonymous callback add to a local that is effectively final;
        // the first delivery is the one returned.
        List<List<MediaBrowserCompat.MediaItem>> loaded = new ArrayList<>();
        MediaBrowserCompat.SubscriptionCallback callback = new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                loaded.add(children);
            }
        };
        browser.subscribe("__ROOT__", callback);
        TestServer.await(() -> !loaded.isEmpty());
        // Unsubscribed before returning, so a later call starts a new subscription and gets a new
        // load.
        browser.unsubscribe("__ROOT__", callback);
        return loaded.get(0);
    }
}
