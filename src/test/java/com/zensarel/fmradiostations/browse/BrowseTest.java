/*
 * Drives the app's browse screens under Robolectric against a local ApiServer. It covers the
 * country, genre and language grids with their text filters, and the station lists they open,
 * including paging, state tabs, retry after being offline, and playback through a bound media
 * service. Activities are started through controllers, and each one is torn down after its test.
 * Network behaviour is shaped in two ways: ShadowConnectivityManager hides the active network so
 * screens start offline, and the Route proxy selector counts or drops the app's HTTP requests.
 * Main-looper time is advanced by hand, and TestServer.await polls until a condition holds.
 */
package com.zensarel.fmradiostations.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.TestServer;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.CountryActivity;
import com.zensarel.fmradiostations.ui.activities.CountryStationsActivity;
import com.zensarel.fmradiostations.ui.activities.GenreActivity;
import com.zensarel.fmradiostations.ui.activities.GenreStationsActivity;
import com.zensarel.fmradiostations.ui.activities.LanguageActivity;
import com.zensarel.fmradiostations.ui.activities.LanguageStationsActivity;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;
import com.zensarel.fmradiostations.ui.fragments.CountriesFragment;

import java.io.IOException;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import base.BaseActivity;
import model.Genre;
import model.ImageCountItem;
import model.LanguageModel;
import model.Station;
import playback.PlaybackQueue;
import server.ApiServer;
import utils.CacheManager;

/**
 * Browsing by country, genre and language (jobs 4-6): the grids, their filters, the station lists
 * with paging and state tabs, and playing from them, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Created by the first test's setUp, kept for the rest of the class, and stopped in
     * stopServer.
     */
    private static ApiServer server;
    /**
     * Holds every activity a test starts, so destroyActivities can take each through pause, stop
     * and destroy; JUnit makes a new list for each test instance.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started here, not in @BeforeClass: the application does not exist there yet.
        if (server == null) server = TestServer.start();
        // Binds the media service before each test; the play assertions read its state through
        // each activity's MediaControllerCompat.
        TestServer.bindMusicService();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private <T extends Activity> T start(Class<T> type, String key, Serializable model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // When there is no model, as for the grids, the intent carries no extra.
        if (model != null) intent.putExtra(key, model);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist when it returns.
        return controller.setup().get();
    }

    private static int count(RecyclerView list) {
        // Counts the adapter's items rather than the laid-out children, so rows off screen are
        // included.
        return list.getAdapter().getItemCount();
    }

    private static void tap(RecyclerView list, int position) {
        // Scrolling and then idling lays the row out; without this,
        // findViewHolderForAdapterPosition can return null for an off-screen row.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idles again so any work the click posts to the main looper has run before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Flings the list to its last row, as a user scrolling to the end does. */
    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(count(list) - 1);
        // Thirty steps of 100 ms move the main-looper clock 3 seconds, giving the smooth scroll's
        // frames that much time to run.
        for (int i = 0; i < 30; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> names(List<?> stations) {
        List<String> names = new ArrayList<>();
        // Every element must be a Station, or the cast throws.
        for (Object s : stations) names.add(((Station) s).getName());
        return names;
    }

    /**
     * Types into the grid's filter (as the keyboard does, capitalised) and taps the one item left; a tap on the field then empties it
     * and the whole grid comes back. Returns the screen the item opened.
     */
    private static Intent filterAndTap(Activity activity, int gridId, int filterId, String query, int all) {
        RecyclerView grid = activity.findViewById(gridId);
        EditText filter = activity.findViewById(filterId);
        // Waits for the full grid first so the filter acts on loaded data. For countries that is 7
        // items, and typing Ind leaves one.
        TestServer.await(() -> count(grid) == all);
        filter.setText(query);
        TestServer.await(() -> count(grid) == 1);
        tap(grid, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // A down and up pair at (5, 5) is a tap inside the field; the screen is expected to clear
        // the text on it, which the next line checks.
        filter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        filter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("", filter.getText().toString());
        // Clearing the filter must bring back every item, not just the one that was tapped.
        TestServer.await(() -> count(grid) == all);
        return opened;
    }

    /** Waits for the play the screen sent to reach the media service and its stream to play. */
    private static void awaitPlaying(Activity activity) {
        // Uses the media controller the activity holds, so the state seen is the one the bound
        // service reports.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        TestServer.await(() -> controller.getPlaybackState() != null
                && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    /**
     * Taps a station: it becomes the current station, the shown list the queue at its index, play
     * reaches the media service, whose stream plays, and the player screen opens.
     */
    private static void assertTapPlays(BaseActivity activity, RecyclerView list, int position) {
        // Advances the looper a second and waits for isPlayerReady, so the tap is sent only once
        // the screen can play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.await(activity::isPlayerReady);
        tap(list, position);
        List<Object> queue = PlaybackQueue.getInstance().getQueue();
        // The whole shown list becomes the queue, so its size equals the adapter count.
        assertEquals(count(list), queue.size());
        assertEquals(position, PlaybackQueue.getInstance().getCurrentIndex());
        // assertSame checks that the current station is the very object held in the queue.
        assertSame(queue.get(position), AppApplication.getInstance().getCurrentStation());
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        awaitPlaying(activity);
    }

    @Test
    public void countryGridFiltersAndOpensTheCountry() {
        Intent next = filterAndTap(start(CountryActivity.class, null, null),
                R.id.countries_list, R.id.search_editText, "Ind", 7);
        assertEquals(CountryStationsActivity.class.getName(), next.getComponent().getClassName());
        // The country item carries the code IN and is passed under the station_model key.
        assertEquals("IN", ((ImageCountItem) next.getSerializableExtra("station_model")).getCode());
    }

    @Test
    public void genreGridFiltersAndOpensTheGenre() {
        Intent next = filterAndTap(start(GenreActivity.class, null, null),
                R.id.genre_list, R.id.edit_search, "Jaz", 8);
        assertEquals(GenreStationsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Jazz", ((Genre) next.getSerializableExtra("station_model")).getName());
    }

    @Test
    public void languageGridFiltersAndOpensTheLanguage() {
        Intent next = filterAndTap(start(LanguageActivity.class, null, null),
                R.id.dailogRecyclerView, R.id.searchField, "Tam", 7);
        assertEquals(LanguageStationsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Tamil", ((LanguageModel) next.getSerializableExtra("station_model")).getName());
    }

    @Test
    public void countryStationsReloadOnAStateTabAndPlayATappedStation() {
        CountryStationsActivity activity = start(CountryStationsActivity.class, "station_model", us());
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The US list starts with 14 stations and 5 tabs. Picking tab 2 (Texas) reloads the list
        // with that state's 3 stations, and the tab count stays 5.
        TestServer.await(() -> count(list) == 14 && tabs.getTabCount() == 5);
        assertEquals("Popular", tabs.getTabAt(0).getText().toString());

        tabs.getTabAt(2).select();
        assertEquals("Texas", tabs.getTabAt(2).getText().toString());
        TestServer.await(() -> count(list) == 3);
        assertEquals(5, tabs.getTabCount());
        // Row 1 of the Texas list is the station whose name is checked just below.
        assertTapPlays(activity, list, 1);
        assertEquals("Prairie Folk 92.1", AppApplication.getInstance().getCurrentStation().getName());

        // "Popular" asks for the whole country again, from its first page.
        tabs.getTabAt(0).select();
        TestServer.await(() -> count(list) == 14);
        assertEquals(5, tabs.getTabCount());
    }

    @Test
    public void genreStationsListAndPlayATappedStation() {
        GenreStationsActivity activity = start(GenreStationsActivity.class, "station_model", jazz());
        RecyclerView list = activity.findViewById(R.id.station_list);
        TestServer.await(() -> count(list) == 5);
        // The heart stores the row under the server's st_id, the key the favourites look up.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favoriteButton).performClick();
        // Only the stationId 107 is set, so a match here rests on st_id alone.
        Station byId = new Station();
        byId.setStationId("107");
        assertTrue(AppApplication.getInstance().isFavorite(byId));
        assertTapPlays(activity, list, 0);
        assertEquals("Hudson Jazz 90.7", AppApplication.getInstance().getCurrentStation().getName());
    }

    @Test
    public void languageStationsPageOnScrollAndPlayAllPlaysTheListFromTheTop() {
        LanguageStationsActivity activity = start(LanguageStationsActivity.class, "station_model", english());
        RecyclerView list = activity.findViewById(R.id.list);
        // The first page holds PAGE_SIZE stations. One scroll to the end loads the second page and
        // brings the list to 22.
        TestServer.await(() -> count(list) == ApiServer.PAGE_SIZE);
        scrollToEnd(list);
        TestServer.await(() -> count(list) == 22);
        // Past the last page the answer is empty and the list stays as it is.
        scrollToEnd(list);
        // The loading view going to GONE marks the empty request as finished before the count is
        // checked.
        TestServer.await(() -> activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        assertEquals(22, count(list));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.await(activity::isPlayerReady);
        // Play all must queue exactly what the cache holds for the language, in the same order,
        // starting at index 0.
        shadowOf(activity).clickMenuItem(R.id.menu_play_all);
        List<Object> queue = PlaybackQueue.getInstance().getQueue();
        assertEquals(names(CacheManager.getInstance().getLanguageStations()), names(queue));
        assertEquals(22, queue.size());
        assertEquals(0, PlaybackQueue.getInstance().getCurrentIndex());
        assertEquals("Bayview Pop 98.3", AppApplication.getInstance().getCurrentStation().getName());
        awaitPlaying(activity);
    }

    /**
     * Each of these builders makes a fresh model on every call, passed to a station list screen
     * under the station_model key.
     */
    private static ImageCountItem us() {
        ImageCountItem us = new ImageCountItem();
        us.setCountryCode("US");
        us.setName("United States");
        return us;
    }

    private static Genre jazz() {
        Genre jazz = new Genre();
        jazz.setName("Jazz");
        return jazz;
    }

    private static LanguageModel english() {
        LanguageModel english = new LanguageModel();
        english.setName("English");
        return english;
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The network path to the API while installed: counts the app's API requests (its HTTP client
     * asks for a route once a request, for the server's root) and, while down, fails them as a
     * dropped connection does.
     */
    private static final class Route extends ProxySelector implements AutoCloseable {
        /**
         * The selector in effect before this one; close restores it, and select uses it for every
         * route that is not redirected.
         */
        private final ProxySelector direct = ProxySelector.getDefault();
        /**
         * Read and written only inside the synchronized methods, since the HTTP client can call
         * select from a thread other than the test's.
         */
        private int requests;
        /**
         * Volatile, so the test thread's writes are seen by whichever thread calls select.
         */
        volatile boolean down;

        Route() {
            // Installs itself as soon as it is made. Use it in try-with-resources, so close
            // restores the old selector even when an assertion fails.
            ProxySelector.setDefault(this);
        }

        @Override
        public synchronized List<Proxy> select(URI uri) {
            // Only requests for the server root are counted; any other path, such as a stream URL,
            // routes as usual.
            if (!"/".equals(uri.getPath())) return direct.select(uri);
            requests++;
            // While down, the request goes through a proxy at loopback port 1, so the connection
            // attempt fails the way a dropped link does.
            return down ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)))
                    : direct.select(uri);
        }

        synchronized int requests() {
            return requests;
        }

        /**
         * Left empty: the failures caused while down are expected, so nothing is recorded for
         * them.
         */
        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }

        @Override
        public void close() {
            ProxySelector.setDefault(direct);
        }
    }

    /** A finger pulls the list up and lets go when it has come to rest, so the list does not fling. */
    private static void drag(RecyclerView list) {
        // The gesture starts at the centre of the list.
        int x = list.getWidth() / 2, y = list.getHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves 200 px up within 10 ms, then holds that spot until 1000 ms, so the velocity at
        // release is zero and RecyclerView starts no fling.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /** Drags at the end of a loaded list and returns how many page requests that one gesture sent. */
    private static int dragAtTheEnd(Activity activity, int listId, int loadingId, int stations) {
        RecyclerView list = activity.findViewById(listId);
        TestServer.await(() -> count(list) == stations);
        // Jumping to the last row and idling lays it out, so the drag's scroll is what triggers
        // the next page.
        list.scrollToPosition(stations - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Route is installed only after the first page has loaded, so it counts just the requests
        // that the one drag sends.
        try (Route route = new Route()) {
            drag(list);
            // Waiting on requests() > 0 alone could return mid-load; waiting also for the loading
            // view to hide lets any extra request show up in the count.
            TestServer.await(() -> route.requests() > 0 && activity.findViewById(loadingId).getVisibility() == View.GONE);
            return route.requests();
        }
    }

    @Test
    public void oneDragAtTheEndOfAStationListAsksForOnePage() {
        // Each list, loaded to 14, 5 and PAGE_SIZE stations, must send exactly one page request
        // for one drag.
        assertEquals(1, dragAtTheEnd(start(CountryStationsActivity.class, "station_model", us()),
                R.id.recyclerList, R.id.loading_layout, 14));
        assertEquals(1, dragAtTheEnd(start(GenreStationsActivity.class, "station_model", jazz()),
                R.id.station_list, R.id.loading_layout, 5));
        assertEquals(1, dragAtTheEnd(start(LanguageStationsActivity.class, "station_model", english()),
                R.id.list, R.id.loadingLayout, ApiServer.PAGE_SIZE));
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgainOnTheNextScroll() {
        LanguageStationsActivity activity = start(LanguageStationsActivity.class, "station_model", english());
        RecyclerView list = activity.findViewById(R.id.list);
        TestServer.await(() -> count(list) == ApiServer.PAGE_SIZE);
        try (Route route = new Route()) {
            // While the route is down, the next-page request fails; the loading view hiding shows
            // the failure was handled.
            route.down = true;
            scrollToEnd(list);
            TestServer.await(() -> route.requests() > 0 && activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
            // Back online, one more drag must ask for the same page again, which takes the list to
            // 22.
            route.down = false;
            drag(list);
            TestServer.await(() -> count(list) == 22);
        }
    }

    /** The screen is up with its retry view showing; a tap on it, now online, loads the list. */
    private static void assertRetryLoads(Activity activity, int retryId, int listId, int stations) {
        // Being offline must not make the screen finish.
        assertFalse(activity.isFinishing());
        View retry = activity.findViewById(retryId);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        RecyclerView list = activity.findViewById(listId);
        TestServer.await(() -> count(list) == stations && list.getVisibility() == View.VISIBLE);
    }

    @Test
    public void stationListsOpenedOfflineShowTheirRetryViewWhichLoadsThemOnceOnline() {
        // Keeps the online network so it can be restored once all three screens have started with
        // none.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity());
        // A null active network makes each screen start as offline.
        network.setActiveNetworkInfo(null);
        Activity country = start(CountryStationsActivity.class, "station_model", us());
        Activity genre = start(GenreStationsActivity.class, "station_model", jazz());
        Activity language = start(LanguageStationsActivity.class, "station_model", english());
        network.setActiveNetworkInfo(online);
        // The retry view id differs per screen; the counts are each list's first page.
        assertRetryLoads(country, R.id.gone_layout, R.id.recyclerList, 14);
        assertRetryLoads(genre, R.id.retry_layout, R.id.station_list, 5);
        assertRetryLoads(language, R.id.emptyLayout, R.id.list, ApiServer.PAGE_SIZE);
    }

    @Test
    public void aRetryAfterATabWasPickedOfflineLoadsThatTabFromItsFirstPage() {
        CountryStationsActivity activity = start(CountryStationsActivity.class, "station_model", us());
        // Loads page two of the US list first, so the retry must reset paging rather than continue
        // from there; the Texas tab then gives 3 stations.
        dragAtTheEnd(activity, R.id.recyclerList, R.id.loading_layout, 14);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        tabs.getTabAt(2).select();
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        assertEquals("Texas", tabs.getTabAt(2).getText().toString());
        assertRetryLoads(activity, R.id.gone_layout, R.id.recyclerList, 3);
    }

    @Test
    public void countryGridFillsAgainWhenItsViewIsMadeAgain() {
        FragmentManager fragments = start(CountryActivity.class, null, null).getSupportFragmentManager();
        // Clearing the cached countries makes the fragment fetch the grid from the server.
        CacheManager.getInstance().setCachedCountries(null);
        CountriesFragment grid = new CountriesFragment();
        fragments.beginTransaction().add(android.R.id.content, grid).commitNow();
        TestServer.await(() -> count(grid.getView().findViewById(R.id.countries_list)) == 7);
        // Detaching and attaching destroys and recreates the fragment's view, and the new grid
        // must fill again to 7.
        fragments.beginTransaction().detach(grid).commitNow();
        fragments.beginTransaction().attach(grid).commitNow();
        TestServer.await(() -> count(grid.getView().findViewById(R.id.countries_list)) == 7);
    }
}
