/*
 * Exercises the main screen's Recommended and Favourites pages, the favourites page on its own,
 * and the recently played page. Playback goes through the app's MusicService and a local
 * ApiServer. Two small host activities each put a single page on screen. Before each test the
 * media service is bound and the instrumentation is put into touch mode. After each test its
 * activities are destroyed, then the service. Favourites and recent plays are stored through the
 * AppApplication singleton, and taps are checked against the shared PlaybackQueue.
 */
package com.zensarel.fmradiostations.favs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.TestServer;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.media.service.MusicService;
import com.zensarel.fmradiostations.ui.activities.GenreStationsActivity;
import com.zensarel.fmradiostations.ui.activities.MainActivity;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;
import com.zensarel.fmradiostations.ui.fragments.RecentFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.radio.RadioDao;
import app.ui.dialog.FavoritesFragment;
import base.BaseActivity;
import model.Genre;
import model.Station;
import playback.PlaybackQueue;
import server.ApiServer;

/**
 * Jobs 7 and 19-22: the Recommended and Favourites pages of the main screen, clearing the
 * favourites, and the recently played list with its clearing.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /** RecentFragment is a page no screen shows; it is hosted as the app hosts its pages. */
    public static class RecentHost extends BaseActivity {
        @Override
        protected void onCreate(Bundle state) {
            // commitNow adds the page synchronously, so its views exist when the activity's setup
            // returns.
            super.onCreate(state);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecentFragment()).commitNow();
        }
    }

    /** The favourites page alone in a screen. */
    public static class FavouritesHost extends BaseActivity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // The page is added synchronously, as in RecentHost.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FavoritesFragment()).commitNow();
        }
    }

    private static ApiServer server;
    private AppApplication app;
    private MusicService service;
    /**
     * Every activity opened in a test, torn down in close.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void bind() {
        service = TestServer.bindMusicService();
        app = AppApplication.getInstance();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void close() {
        for (ActivityController<?> c : activities) c.pause().stop().destroy();
        // The service is destroyed only after the activities that used it.
        service.onDestroy();
    }

    private static void idle() {
        // Moves the main looper 10 ms forward and runs whatever is due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        // Idles once so that work the screen posted during setup has run.
        idle();
        return controller.get();
    }

    private MainActivity page(int page) {
        // Page 2 is Recommended and page 1 is Favourites, as the tests below use them.
        MainActivity activity = open(MainActivity.class, null);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(page);
        idle();
        return activity;
    }

    private static RecyclerView favourites(MainActivity activity) {
        // Finds the page by type among the screen's fragments, and throws when none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoritesFragment) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no favourites page");
    }

    private static RecyclerView recommended(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recommended_list);
        TestServer.await(() -> {
            // Idles on each poll so the list can lay out rows after its data arrives; more than
            // one child means the server's list is showing.
            idle();
            return list.getChildCount() > 1;
        });
        return list;
    }

    /** A station of the API stand-in, playable from it. */
    private Station station(String id, String name) {
        Station station = new Station();
        station.setId(id);
        station.setName(name);
        // The stream URL points under the test server's stream path, so playback fetches from it.
        station.setStreamUrl(app.getString(R.string.api_base_url) + "stream/" + id + ".wav");
        return station;
    }

    private void played(Station station) throws InterruptedException {
        app.setCurrentStation(station);
        app.refreshRecent();
        // Puts at least 2 ms of wall-clock time between successive plays.
        Thread.sleep(2);
    }

    private static String text(RecyclerView list, int row, int id) {
        // Reads laid-out children, so the row must be on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static int heart(RecyclerView list, int row, int id) {
        // Returns the drawable resource the button's image was created from, so a filled heart and
        // an empty heart can be told apart.
        return shadowOf(((ImageButton) list.getChildAt(row).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void awaitPlaying(Activity activity) {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        // The player's own thread times its work by the clock that idling the main looper moves.
        TestServer.await(() -> {
            idle();
            return controller.getPlaybackState() != null
                    && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
        });
    }

    /** The tapped station is current, the list is the queue at its row, the player opened, the station plays. */
    private void assertPlays(Activity activity, Station station, int row) {
        assertSame(station, app.getCurrentStation());
        assertSame(station, PlaybackQueue.getInstance().getQueue().get(row));
        assertEquals(row, PlaybackQueue.getInstance().getCurrentIndex());
        // The tap must also have opened the player screen as the activity's next started activity.
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        awaitPlaying(activity);
    }

    @Test
    public void firstRecommendedStationBecomesCurrentAndPlaysWhenNothingIsCurrent() {
        // With nothing current, the first recommended row becomes current and plays without
        // opening the player screen.
        MainActivity activity = page(2);
        RecyclerView list = recommended(activity);
        assertEquals(text(list, 0, R.id.titleText), app.getCurrentStation().getName());
        awaitPlaying(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapOnRecommendedStationPlaysItWithTheListAsQueue() {
        Station current = station("900", "Playing Now");
        // A station made current before the page opens must not be replaced by the first
        // recommended one.
        app.setCurrentStation(current);
        MainActivity activity = page(2);
        RecyclerView list = recommended(activity);
        assertSame(current, app.getCurrentStation());
        list.getChildAt(1).performClick();
        idle();
        // Row 1 of the queue is the station that was tapped.
        Station tapped = (Station) PlaybackQueue.getInstance().getQueue().get(1);
        assertEquals(text(list, 1, R.id.titleText), tapped.getName());
        assertPlays(activity, tapped, 1);
    }

    @Test
    public void heartInAListAddsToTheFavouritesTabAndTakesItAway() {
        MainActivity activity = page(2);
        RecyclerView list = recommended(activity);
        // The first tap marks the row as a favourite and the Favourites page then lists it with a
        // filled heart. A second tap removes it, the list empties and the empty view shows.
        list.getChildAt(0).findViewById(R.id.favoriteButton).performClick();
        idle();
        assertEquals(R.drawable.ic_favorite_checked, heart(list, 0, R.id.favoriteButton));
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        RecyclerView favourites = favourites(activity);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals(text(list, 0, R.id.titleText), text(favourites, 0, R.id.title_text));
        assertEquals(R.drawable.ic_fav_filled, heart(favourites, 0, R.id.favorite_button));

        list.getChildAt(0).findViewById(R.id.favoriteButton).performClick();
        idle();
        assertEquals(R.drawable.ic_favorite_not_checked, heart(list, 0, R.id.favoriteButton));
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void favouritesTabListsTheFavouritesAndATapPlaysThem() {
        // Adds 101 and then 102. The page lists the newer one first, so row 1 is 101.
        app.addToFavorite(station("101", "First Favourite"));
        app.addToFavorite(station("102", "Second Favourite"));
        MainActivity activity = page(1);
        RecyclerView favourites = favourites(activity);
        assertEquals("Second Favourite", text(favourites, 0, R.id.title_text));
        favourites.getChildAt(1).performClick();
        idle();
        Station tapped = app.getCurrentStation();
        assertEquals("101", tapped.getId());
        assertPlays(activity, tapped, 1);
    }

    @Test
    public void clearFavouritesEmptiesTheFavouritesTab() {
        app.addToFavorite(station("101", "First Favourite"));
        app.addToFavorite(station("102", "Second Favourite"));
        MainActivity activity = page(1);
        RecyclerView favourites = favourites(activity);
        assertEquals(2, favourites.getAdapter().getItemCount());
        Genre genre = new Genre();
        genre.setName("Pop");
        // The clear menu lives on a genre list screen. The main screen's Favourites page, still
        // open, must empty along with the store.
        GenreStationsActivity genres = open(GenreStationsActivity.class,
                new Intent(app, GenreStationsActivity.class).putExtra("station_model", genre));
        shadowOf(genres).clickMenuItem(R.id.action_clear_favorite);
        idle();
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertFalse(app.isFavorite(station("101", "")));
    }

    @Test
    public void favouriteAddedAfterThePagesViewWasRebuiltShowsOnce() {
        FavouritesHost host = open(FavouritesHost.class, null);
        FragmentManager fm = host.getSupportFragmentManager();
        Fragment page = fm.getFragments().get(0);
        // paging away and back detaches and attaches the page, which rebuilds its view
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        // Added after the rebuild; a count of one means the page was filled once, with no second
        // copy.
        app.addToFavorite(station("101", "First Favourite"));
        idle();
        assertEquals(1, ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void playingAStationPutsItFirstAmongTheRecentlyPlayed() throws Exception {
        // Plays One, Two and Three in order. The newest is listed first, so row 2 is One.
        played(station("101", "One"));
        played(station("102", "Two"));
        played(station("103", "Three"));
        RecentHost host = open(RecentHost.class, null);
        RecyclerView list = host.findViewById(R.id.recent_list);
        assertEquals("Three", text(list, 0, R.id.grid_text_title));
        // Playing One again moves it to the top while the count stays 3, so no duplicate row is
        // added.
        list.getChildAt(2).performClick();
        idle();
        Station tapped = app.getCurrentStation();
        assertEquals("One", tapped.getName());
        assertPlays(host, tapped, 2);
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("One", text(list, 0, R.id.grid_text_title));
    }

    @Test
    public void clearingTheRecentlyPlayedEmptiesTheList() throws Exception {
        played(station("101", "One"));
        RecentHost host = open(RecentHost.class, null);
        RecyclerView list = host.findViewById(R.id.recent_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The clear button opens a confirmation dialog, and the next line confirms it with its
        // positive button.
        host.findViewById(R.id.clear_recents_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.recent_empty_text).getVisibility());
        // Checks the stored rows as well as the adapter, through a separate RadioDao that is
        // opened and closed here.
        RadioDao dao = new RadioDao(app);
        dao.openWritableDatabase();
        assertEquals(0, dao.getRecentCount());
        dao.close();
    }
}
