package com.zensarel.fmradiostations.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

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

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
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

    private static ApiServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started here, not in @BeforeClass: the application does not exist there yet.
        if (server == null) server = TestServer.start();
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
        if (model != null) intent.putExtra(key, model);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        return controller.setup().get();
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    private static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Flings the list to its last row, as a user scrolling to the end does. */
    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(count(list) - 1);
        for (int i = 0; i < 30; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> names(List<?> stations) {
        List<String> names = new ArrayList<>();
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
        TestServer.await(() -> count(grid) == all);
        filter.setText(query);
        TestServer.await(() -> count(grid) == 1);
        tap(grid, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        filter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        filter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("", filter.getText().toString());
        TestServer.await(() -> count(grid) == all);
        return opened;
    }

    /** Waits for the play the screen sent to reach the media service and its stream to play. */
    private static void awaitPlaying(Activity activity) {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        TestServer.await(() -> controller.getPlaybackState() != null
                && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    /**
     * Taps a station: it becomes the current station, the shown list the queue at its index, play
     * reaches the media service, whose stream plays, and the player screen opens.
     */
    private static void assertTapPlays(BaseActivity activity, RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.await(activity::isPlayerReady);
        tap(list, position);
        List<Object> queue = PlaybackQueue.getInstance().getQueue();
        assertEquals(count(list), queue.size());
        assertEquals(position, PlaybackQueue.getInstance().getCurrentIndex());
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
        ImageCountItem us = new ImageCountItem();
        us.setCountryCode("US");
        us.setName("United States");
        CountryStationsActivity activity = start(CountryStationsActivity.class, "station_model", us);
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        TestServer.await(() -> count(list) == 14 && tabs.getTabCount() == 5);
        assertEquals("Popular", tabs.getTabAt(0).getText().toString());

        tabs.getTabAt(2).select();
        assertEquals("Texas", tabs.getTabAt(2).getText().toString());
        TestServer.await(() -> count(list) == 3);
        assertEquals(5, tabs.getTabCount());
        assertTapPlays(activity, list, 1);
        assertEquals("Prairie Folk 92.1", AppApplication.getInstance().getCurrentStation().getName());

        // "Popular" asks for the whole country again, from its first page.
        tabs.getTabAt(0).select();
        TestServer.await(() -> count(list) == 14);
        assertEquals(5, tabs.getTabCount());
    }

    @Test
    public void genreStationsListAndPlayATappedStation() {
        Genre jazz = new Genre();
        jazz.setName("Jazz");
        GenreStationsActivity activity = start(GenreStationsActivity.class, "station_model", jazz);
        RecyclerView list = activity.findViewById(R.id.station_list);
        TestServer.await(() -> count(list) == 5);
        // The heart stores the row under the server's st_id, the key the favourites look up.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favoriteButton).performClick();
        Station byId = new Station();
        byId.setStationId("107");
        assertTrue(AppApplication.getInstance().isFavorite(byId));
        assertTapPlays(activity, list, 0);
        assertEquals("Hudson Jazz 90.7", AppApplication.getInstance().getCurrentStation().getName());
    }

    @Test
    public void languageStationsPageOnScrollAndPlayAllPlaysTheListFromTheTop() {
        LanguageModel english = new LanguageModel();
        english.setName("English");
        LanguageStationsActivity activity = start(LanguageStationsActivity.class, "station_model", english);
        RecyclerView list = activity.findViewById(R.id.list);
        TestServer.await(() -> count(list) == ApiServer.PAGE_SIZE);
        scrollToEnd(list);
        TestServer.await(() -> count(list) == 22);
        // Past the last page the answer is empty and the list stays as it is.
        scrollToEnd(list);
        TestServer.await(() -> activity.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        assertEquals(22, count(list));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.await(activity::isPlayerReady);
        shadowOf(activity).clickMenuItem(R.id.menu_play_all);
        List<Object> queue = PlaybackQueue.getInstance().getQueue();
        assertEquals(names(CacheManager.getInstance().getLanguageStations()), names(queue));
        assertEquals(22, queue.size());
        assertEquals(0, PlaybackQueue.getInstance().getCurrentIndex());
        assertEquals("Bayview Pop 98.3", AppApplication.getInstance().getCurrentStation().getName());
        awaitPlaying(activity);
    }
}
