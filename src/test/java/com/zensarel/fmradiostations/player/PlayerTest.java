/*
 * Drives the player screen, the mini player, volume, equalizer, sleep timer, sharing, pinned
 * shortcuts and the rating prompt through Robolectric. A test server is started once for the
 * class, and a fresh MusicService is bound before each test. Most tests tap a row of the English
 * station list, build the PlayerActivity from the intent the list records, then poll with waitFor.
 * waitFor advances the paused main looper while real playback and HTTP threads move on. Each
 * activity opened is kept so teardown can take it down before the service is destroyed. Tests
 * check state held by AppApplication, PlaybackQueue and the service directly against what the
 * screens show.
 */
package com.zensarel.fmradiostations.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.bullhead.equalizer.EqualizerFragment;
import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.TestServer;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.media.service.MusicService;
import com.zensarel.fmradiostations.ui.activities.LanguageStationsActivity;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui.dialog.OptionsDialogFragment;
import model.LanguageModel;
import model.Station;
import playback.PlaybackQueue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/**
 * The player screen, the mini player and the sleep timer, from a station tapped in a list (the
 * English stations of the API stand-in: 0 Bayview Pop, 1 Redwood Rock, 2 Coastline News, 3 Lone
 * Star Talk) through the media service.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Started once for the class and shared by all its tests, so every test reads the same station
     * data from it.
     */
    private static ApiServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds every activity started through start(), so that destroy() can take each one down after
     * the test, whatever the test opened.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Bound anew before each test; exoPlayer() and describe() reach into it by reflection to read
     * the player.
     */
    private MusicService service;
    /**
     * Set by playFromList; the mini player test reads the station list screen through it after the
     * player screen has opened.
     */
    private LanguageStationsActivity list;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void bindService() {
        service = TestServer.bindMusicService();
    }

    @After
    public void destroy() {
        // Takes each activity through pause, stop and destroy before the service is destroyed.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        service.onDestroy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper on, its clock in small steps, until the condition holds: the player and
     * the API answer on other threads.
     */
    private void waitFor(BooleanSupplier condition) {
        // The deadline is 60 seconds of wall-clock time, because the awaited work runs on real
        // threads; on timeout the error carries describe() so the stuck state shows in the report.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting; " + describe());
            // Advancing the main looper's virtual clock by 10 ms runs posted callbacks and delayed
            // UI work; the real 10 ms sleep after it gives the player and network threads time to
            // deliver their next result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than leaving the condition
                // unchecked.
                throw new AssertionError(e);
            }
        }
    }

    /** The service's player (its controller's RadioPlaybackManager's ExoPlayer). */
    private ExoPlayer exoPlayer() {
        // Follows fields named playback, playback and player in turn; a rename of any of them
        // breaks this helper and with it every describe() message.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(service, "playback"), "playback"), "player");
    }

    private String describe() {
        StringBuilder b = new StringBuilder("player ");
        ExoPlayer exo = exoPlayer();
        // The playback state prints as ExoPlayer's integer constant, followed by the position in
        // milliseconds and the player error, which is null when there is none.
        b.append(exo == null ? "none" : exo.getPlaybackState() + " at " + exo.getCurrentPosition() + " error " + exo.getPlayerError());
        for (ActivityController<?> c : controllers) {
            // A null controller means that activity has not connected to the media session yet.
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(c.get());
            b.append("; ").append(c.get().getClass().getSimpleName()).append(" ")
                    .append(controller == null ? "not connected" : String.valueOf(controller.getPlaybackState()));
        }
        return b.toString();
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // fragments exist when this returns.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private PlayerActivity openPlayer() {
        // Opens with no extras, so the screen shows whatever station AppApplication already holds
        // as current.
        return start(PlayerActivity.class, new Intent(context, PlayerActivity.class));
    }

    /** Taps the station at this row of the English list; returns the player screen it opens. */
    private PlayerActivity playFromList(int row) {
        // The list screen loads its stations by this language name, passed in under the extra key
        // station_model.
        LanguageModel english = new LanguageModel();
        english.setName("English");
        list = start(LanguageStationsActivity.class, new Intent(context, LanguageStationsActivity.class).putExtra("station_model", english));
        RecyclerView rows = list.findViewById(R.id.list);
        // Both must hold: the row has to be bound before its view holder can be clicked, and
        // isPlayerReady() must be true before the tap starts playback.
        waitFor(() -> rows.getAdapter().getItemCount() > row && list.isPlayerReady());
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Robolectric records the started intent instead of launching it, so the player screen is
        // then built from that same intent with whatever extras the list put in it.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), opened.getComponent().getClassName());
        return start(PlayerActivity.class, opened);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void swipe(View view, float fromX, float toX) {
        // All three events share one down time; the move lands midway, e.g. x 200 for a swipe from
        // 100 to 300, and the gesture lasts 100 ms at a fixed y of 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static int drawableRes(ImageButton button) {
        // The shadow remembers which resource the drawable was inflated from, which lets tests
        // compare icons by resource id.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void stationPlayedFromListShowsInPlayerWithTheServicesPlayingState() {
        PlayerActivity player = playFromList(2);

        // The title is checked before any waiting, so it must be set from the tapped station
        // without waiting for the stream.
        assertEquals("Coastline News 88.5", text(player, R.id.title));
        waitFor(player::isPlaying);
        ImageButton playPause = player.findViewById(R.id.play_pause);
        // The play/pause button is selected while the stream plays, and that selected state is
        // what shows the pause icon.
        assertTrue(playPause.isSelected());
        assertEquals(R.drawable.ic_player_pause, drawableRes(playPause));
    }

    @Test
    public void playPauseStopsAndRestartsTheStream() {
        PlayerActivity player = playFromList(2);
        waitFor(player::isPlaying);
        ImageButton playPause = player.findViewById(R.id.play_pause);

        playPause.performClick();
        // Waited on rather than asserted at once, because the pause reaches the player through the
        // service on other threads.
        waitFor(() -> !playPause.isSelected());
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_player_play, drawableRes(playPause));

        playPause.performClick();
        // A second click from the paused state has to start the stream again.
        waitFor(player::isPlaying);
    }

    @Test
    public void nextAndPreviousButtonsAndSwipesMoveAlongTheList() {
        PlayerActivity player = playFromList(2);
        waitFor(player::isPlaying);

        player.findViewById(R.id.next).performClick();
        // The queue index moves on the click itself, from 2 to 3, while the title and playing
        // state follow later and are awaited.
        assertEquals(3, PlaybackQueue.getInstance().getCurrentIndex());
        try {
        waitFor(() -> text(player, R.id.title).equals("Lone Star Talk 95.7") && player.isPlaying());
        } catch (AssertionError e) {
            MediaControllerCompat mc = MediaControllerCompat.getMediaController(player);
            System.out.println("DBG title=" + text(player, R.id.title) + " playing=" + player.isPlaying() + " state=" + mc.getPlaybackState() + " cur=" + AppApplication.getInstance().getCurrentStation().getName() + " md=" + mc.getMetadata() + " status=" + text(player, R.id.statusView) + " app=" + AppApplication.getInstance().getPlaybackState());
            throw e;
        }

        // A rightward drag, x 100 to 300, steps back one station to Coastline News at index 2; the
        // leftward drag after it steps forward to Lone Star Talk at index 3 again.
        swipe(player.findViewById(R.id.touch_layout), 100, 300);
        assertEquals("Coastline News 88.5", AppApplication.getInstance().getCurrentStation().getName());
        swipe(player.findViewById(R.id.touch_layout), 300, 100);
        assertEquals("Lone Star Talk 95.7", AppApplication.getInstance().getCurrentStation().getName());

        // Previous goes back as far as the list's first row.
        player.findViewById(R.id.prev).performClick();
        // From Lone Star Talk at index 3, these two taps reach index 1, Redwood Rock; the button
        // stays enabled there because one row is still before it.
        player.findViewById(R.id.prev).performClick();
        assertEquals("Redwood Rock 101.1", AppApplication.getInstance().getCurrentStation().getName());
        assertTrue(player.findViewById(R.id.prev).isEnabled());
        player.findViewById(R.id.prev).performClick();
        assertEquals("Bayview Pop 98.3", AppApplication.getInstance().getCurrentStation().getName());
        // At index 0, Bayview Pop, there is no earlier row and the button is disabled.
        assertFalse(player.findViewById(R.id.prev).isEnabled());
    }

    @Test
    public void volumeBarAndMuteButtonSetTheMusicVolume() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The music stream is set to 3 before the screen opens, so the seek bar must take its
        // starting progress from the current volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        PlayerActivity player = openPlayer();
        ImageButton mute = player.findViewById(R.id.btnVolume);
        SeekBar bar = player.findViewById(R.id.seekVolume);
        assertEquals(3, bar.getProgress());

        bar.setProgress(12);
        // Moving the bar writes the same number straight into the music stream volume and keeps
        // the unmuted icon.
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume_up_white_24dp, drawableRes(mute));

        mute.performClick();
        // Mute sets the stream to 0 and swaps the icon for the muted one.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume_off_white_24dp, drawableRes(mute));

        // Unmuting returns to the level before the mute, or to half the maximum when none was kept.
        mute.performClick();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(3, bar.getProgress());
    }

    @Test
    public void equalizerPanelShowsTheBandsOfThePlayersSession() {
        PlayerActivity player = playFromList(2);
        waitFor(player::isPlaying);

        player.findViewById(R.id.btnEqualizer).performClick();
        // Runs the fragment transaction the click posted, so the equalizer fragment is attached
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View panel = player.findViewById(R.id.frame_equalizer);
        assertEquals(View.VISIBLE, panel.getVisibility());
        Fragment equalizer = player.getSupportFragmentManager().findFragmentById(R.id.frame_equalizer);
        assertTrue(equalizer instanceof EqualizerFragment);
        ViewGroup bands = (ViewGroup) equalizer.getView();
        // Child 1 must be a band SeekBar, which shows the panel was filled with band controls and
        // not left empty.
        assertTrue(bands.getChildCount() > 0 && bands.getChildAt(1) instanceof SeekBar);

        // Back closes the open panel first instead of finishing the activity.
        player.findViewById(R.id.btn_back).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(player.isFinishing());
    }

    @Test
    public void sleepTimerCountsDownAndStopsPlaybackWhenItEnds() {
        PlayerActivity player = playFromList(2);
        waitFor(player::isPlaying);

        player.findViewById(R.id.btnSettings).performClick();
        // Lets the options sheet's show transaction run so the sheet is among the fragment
        // manager's fragments.
        shadowOf(Looper.getMainLooper()).idle();
        OptionsDialogFragment sheet = (OptionsDialogFragment) player.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OptionsDialogFragment).findFirst().get();
        View view = sheet.requireView();
        // row_5 picks five minutes: after the 2 minutes idled below, 5 minus 2 leaves the 0 : 03 :
        // 00 the countdown shows.
        view.findViewById(R.id.row_5).performClick();
        view.findViewById(R.id.button_start).performClick();

        // The player's own thread is held while the clock runs five minutes, so the stream neither
        // runs out nor rebuffers before the timer ends.
        Looper playerThread = exoPlayer().getPlaybackLooper();
        // Pausing the ExoPlayer's own looper holds its queued work; the finally block unpauses it
        // so teardown and later tests see a running player thread.
        shadowOf(playerThread).pause();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertEquals("0 : 03 : 00", ((TextView) view.findViewById(R.id.text_view_timer)).getText().toString());
            assertTrue(player.isPlaying());

            // Three more minutes bring the total to five, so the timer has fired: playback stops,
            // the button shows play, the app's timer flag clears and the sheet is dismissed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            assertFalse(player.isPlaying());
            assertFalse(((ImageButton) player.findViewById(R.id.play_pause)).isSelected());
            assertFalse(AppApplication.getInstance().isTimerRunning());
            assertFalse(sheet.isAdded());
        } finally {
            shadowOf(playerThread).unPause();
        }
    }

    @Test
    public void sheetReopenedWhileTheTimerRunsClearsItsTickOnCancel() {
        PlayerActivity player = openPlayer();
        // Starts a 15-minute timer directly, with no screen callback, so the sheet opened next
        // must learn of it from AppApplication alone.
        AppApplication.getInstance().startSleepTimer(15, null);

        player.findViewById(R.id.btnSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View view = player.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OptionsDialogFragment).findFirst().get().requireView();
        ImageView tick = view.findViewById(R.id.check_15);
        // The 15-minute row shows its tick because a timer of that length is running.
        assertEquals(R.drawable.ic_check, shadowOf(tick.getDrawable()).getCreatedFromResId());
        // With a timer running, the start button acts as cancel: the timer stops and the tick's
        // drawable is removed.
        view.findViewById(R.id.button_start).performClick();

        assertFalse(AppApplication.getInstance().isTimerRunning());
        assertNull(tick.getDrawable());
    }

    @Test
    public void shareOffersTheStationInAChooser() {
        Station station = new Station();
        station.setId("103");
        station.setName("Coastline News 88.5");
        // The station is placed in AppApplication before the screen opens, and the share text is
        // taken from it.
        AppApplication.getInstance().setCurrentStation(station);
        PlayerActivity player = openPlayer();

        player.findViewById(R.id.btnShare).performClick();

        // The chooser is read from the application's shadow, where started activities are
        // recorded.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent's text only has to contain the station name, not equal it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Coastline News 88.5"));
    }

    @Test
    public void pinnedShortcutCarriesTheStationAndStartingFromItPlaysThatStation() {
        Station station = new Station();
        station.setId("101");
        station.setName("Bayview Pop 98.3");
        station.setImage(server.baseUrl() + "img/st-101.png");
        AppApplication.getInstance().setCurrentStation(station);
        PlayerActivity player = openPlayer();
        ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);

        player.findViewById(R.id.btnShortcut).performClick();
        // Pinning completes asynchronously, so the looper is driven until the shortcut manager
        // lists the pinned shortcut.
        waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        // The station id serves as both the shortcut id and the id extra of its intent, which
        // targets the player screen.
        assertEquals("101", pinned.getId());
        assertEquals("101", pinned.getIntent().getStringExtra("id"));
        assertEquals(PlayerActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
        // A second pin for the same id is refused with a toast naming the station.
        player.findViewById(R.id.btnShortcut).performClick();
        assertEquals(context.getString(R.string.shortcut_allready_added, "Bayview Pop 98.3"), ShadowToast.getTextOfLatestToast());

        Station other = new Station();
        other.setId("104");
        other.setName("Lone Star Talk 95.7");
        // Another station is made current so the launch below has to switch back to the one the
        // shortcut carries.
        AppApplication.getInstance().setCurrentStation(other);
        PlayerActivity launched = start(PlayerActivity.class, pinned.getIntent());
        // Started from the shortcut's intent, the player loads station 101 by its id extra and
        // plays it.
        waitFor(() -> "Bayview Pop 98.3".equals(AppApplication.getInstance().getCurrentStation().getName()) && launched.isPlaying());
        assertEquals("101", AppApplication.getInstance().getCurrentStation().getId());
    }

    @Test
    public void miniPlayerShowsThePlayingStationAndOpensThePlayer() {
        playFromList(2);
        // The list screen's own playing state is awaited because the mini player inside it mirrors
        // the service.
        waitFor(list::isPlaying);
        View bar = list.getSupportFragmentManager().findFragmentById(R.id.mini_player).requireView();

        // The mini player's title can arrive after the play state, so it is awaited on its own.
        waitFor(() -> text(list, R.id.play_title).equals("Coastline News 88.5"));
        assertTrue(bar.findViewById(R.id.play_pause).isSelected());
        // Tapping anywhere on the bar starts the player screen.
        bar.performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thirdPlayPromptsForRatingAndAHighRatingOpensTheStore() {
        // Raising the stored play count first makes the play below the one that brings up the
        // rating dialog.
        AppApplication.getInstance().incrementPlayCount(1);
        PlayerActivity player = playFromList(2);
        waitFor(player::isPlaying);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        View stars = dialog.findViewById(R.id.rating_view);
        long t = SystemClock.uptimeMillis();
        // With five stars across the view, the fourth spans 3/5 to 4/5 of the width; 3.5/5 is its
        // centre, e.g. x 350 on a 500 px view, so the tap gives a rating of four.
        float fourth = stars.getWidth() * 3.5f / 5;
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fourth, 10, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, fourth, 10, 0));
        // Half a second of virtual time lets the dialog's delayed handling of the rating run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(dialog.isShowing());
        // A rating of four opens the app's store page and records rated as 1 in the default
        // preferences.
        assertEquals("market://details?id=com.zensarel.fmradiostations", shadowOf(player).getNextStartedActivity().getDataString());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("rated", 0));
    }
}
