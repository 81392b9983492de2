/*
 * Exercises the station search screen against the shared test server: the idle screen with tags
 * and recommendations, typed queries, country and frequency filters, recent searches, clearing
 * history and playing a result. The filter screens report a choice by starting a fresh
 * SearchStationActivity, which the tests build from the recorded intent with nextStarted, so
 * several search screens stay open at once. CacheManager carries the query and filters across
 * screens, so setUp resets it and later steps of a test rely on what earlier steps stored. Lists
 * are read by laying their RecyclerView out at full height and collecting the row texts.
 */
package com.zensarel.fmradiostations.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.TestServer;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.FilterCountryActivity;
import com.zensarel.fmradiostations.ui.activities.FilterFreqActivity;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;
import com.zensarel.fmradiostations.ui.activities.SearchStationActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.ShadowDialog;

import model.ImageCountItem;
import model.Station;
import model.TextItem;
import playback.PlaybackQueue;
import server.ApiServer;
import utils.CacheManager;

/** Jobs 8-10: search by text, filter by country and frequency, recent searches, play a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Started once for the class; every test reads the same station data from it.
     */
    private static ApiServer server;
    /**
     * Every activity the tests build, each taken through pause, stop and destroy after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // The search screen needs a bound music service for playback; the tap test waits until it
        // is ready.
        TestServer.bindMusicService();
        // The cache is a process-wide singleton: start every test with the search screen's defaults.
        CacheManager cache = CacheManager.getInstance();
        cache.setCountryModel(null);
        cache.setFreqModel(null);
        cache.setLastQuery("");
        // Null clears the saved recommendations and tags, so the idle screen shows what the server
        // returns in this test.
        cache.saveRecommendedStations(null);
        cache.saveSearchTags(null);
        cache.setCachedCountries(null);
    }

    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private SearchStationActivity openSearch(Intent intent) {
        return open(SearchStationActivity.class, intent);
    }

    private static void search(Activity a, String query) {
        EditText box = a.findViewById(R.id.editTextSearch);
        box.setText(query);
        // Firing IME_ACTION_SEARCH on the box runs the search the way the keyboard's search key
        // does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Lays the list out at full height and returns the texts of the rows' text view. */
    private static List<String> rows(RecyclerView list, int textId) {
        // Exact specs of 1080 by 20000 px give the list room to bind every row as a child at once;
        // with only a screenful laid out, later results would be missing from the texts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            texts.add(text == null ? null : text.getText().toString()); // null: the ad row
        }
        return texts;
    }

    private static List<String> results(Activity a) {
        RecyclerView list = a.findViewById(R.id.stationsRecycler);
        // A hidden list counts as no results, even if its adapter still holds rows from before.
        List<String> names = list.getVisibility() == View.VISIBLE ? rows(list, R.id.titleText) : new ArrayList<>();
        // List.remove(Object) drops only the first null, which covers the one ad row; any further
        // null would stay in the list.
        names.remove(null);
        return names;
    }

    private static List<String> chips(Activity a, int groupId) {
        ViewGroup group = a.findViewById(groupId);
        List<String> texts = new ArrayList<>();
        // Each child must be a Chip; anything else in the group makes the cast fail.
        for (int i = 0; i < group.getChildCount(); i++) texts.add(((Chip) group.getChildAt(i)).getText().toString());
        return texts;
    }

    private static void tapRow(RecyclerView list, int textId, String text) {
        List<String> texts = rows(list, textId);
        // If no row has that text, indexOf gives -1, getChildAt returns null and the click throws
        // NullPointerException.
        list.getChildAt(texts.indexOf(text)).performClick();
    }

    private static Intent nextStarted(Class<?> type) {
        // Takes the oldest unread started intent off the application's record, so calls must
        // follow the order in which screens were started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void idleScreenShowsTagChipsAndRecommendedStationsFromTheServer() {
        SearchStationActivity a = openSearch(new Intent());
        RecyclerView recommended = a.findViewById(R.id.recommendedRecycler);
        // Waits until the server's recommendations are bound; the chips are read afterwards from
        // the same load.
        TestServer.await(() -> recommended.getAdapter().getItemCount() > 0);
        // search_recommended_list.php: the genres heard in the device's country (US) and ten of its stations
        assertEquals(Arrays.asList("Pop", "Rock", "News", "Talk", "Folk", "Jazz", "Classical", "Dance"),
                chips(a, R.id.tagsGroup));
        assertEquals(10, recommended.getAdapter().getItemCount());
        assertEquals("Bayview Pop 98.3", rows(recommended, R.id.txt_tilte).get(0));
    }

    @Test
    public void typedQueryShowsTheServersMatches() {
        SearchStationActivity a = openSearch(new Intent());
        search(a, "jazz");
        // Waits for any result, then expects the five jazz stations in the server's order.
        TestServer.await(() -> !results(a).isEmpty());
        assertEquals(Arrays.asList("Hudson Jazz 90.7", "Everglades Jazz 89.3", "Garden City Jazz 101.3",
                "Rive Gauche Jazz 93.9", "Garoa Jazz 92.5"), results(a));
    }

    @Test
    public void countryAndFrequencyChosenInTheFilterScreensNarrowTheResults() {
        SearchStationActivity a = openSearch(new Intent());
        search(a, "pop");
        // Unfiltered, the query pop matches 11 stations.
        TestServer.await(() -> results(a).size() == 11);

        a.findViewById(R.id.countryLabel).performClick();
        // The label click only records an intent; the filter screen is built from it here.
        FilterCountryActivity countries = open(FilterCountryActivity.class, nextStarted(FilterCountryActivity.class));
        RecyclerView countryList = countries.findViewById(R.id.filter_list);
        TestServer.await(() -> countryList.getAdapter().getItemCount() > 0);
        tapRow(countryList, R.id.txt_title, "United States");
        // Choosing a country starts a new search screen with the country set and the query kept,
        // narrowing 11 results to 3.
        SearchStationActivity b = openSearch(nextStarted(SearchStationActivity.class));
        assertEquals(Arrays.asList("United States"), chips(b, R.id.countryChipGroup));
        TestServer.await(() -> !results(b).isEmpty());
        assertEquals(Arrays.asList("Bayview Pop 98.3", "Radio Frontera 106.3", "Sunshine Pop 99.9"), results(b));

        b.findViewById(R.id.freqLabel).performClick();
        FilterFreqActivity bands = open(FilterFreqActivity.class, nextStarted(FilterFreqActivity.class));
        RecyclerView bandList = bands.findViewById(R.id.filter_list);
        TestServer.await(() -> bandList.getAdapter().getItemCount() > 0);
        // The 98 - 100 MHz band drops Radio Frontera at 106.3, leaving the two stations at 98.3
        // and 99.9.
        tapRow(bandList, R.id.txt_title, "98 - 100 MHz");
        SearchStationActivity c = openSearch(nextStarted(SearchStationActivity.class));
        // the country chosen before stays (CacheManager), the query too
        assertEquals(Arrays.asList("United States"), chips(c, R.id.countryChipGroup));
        assertEquals(Arrays.asList("98 - 100 MHz"), chips(c, R.id.freqChipGroup));
        assertEquals("pop", ((EditText) c.findViewById(R.id.editTextSearch)).getText().toString());
        TestServer.await(() -> !results(c).isEmpty());
        assertEquals(Arrays.asList("Bayview Pop 98.3", "Sunshine Pop 99.9"), results(c));
    }

    /** The country filter screen matches a query typed with capitals, as the keyboard starts it. */
    @Test
    public void countryFilterScreenMatchesACapitalisedQuery() {
        FilterCountryActivity countries = open(FilterCountryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FilterCountryActivity.class));
        RecyclerView list = countries.findViewById(R.id.filter_list);
        // More than one row shows the full country list has loaded before the filter text is
        // typed.
        TestServer.await(() -> list.getAdapter().getItemCount() > 1);
        ((EditText) countries.findViewById(R.id.filter_search)).setText("United S");
        // Text starting with capitals must still narrow the list to the one matching row.
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("United States"), rows(list, R.id.txt_title));
    }

    @Test
    public void closingAFilterChipWidensTheResults() {
        SearchStationActivity a = openSearch(new Intent());
        search(a, "pop");
        TestServer.await(() -> !results(a).isEmpty());
        ImageCountItem us = new ImageCountItem();
        us.setCountryCode("US");
        us.setName("United States");
        // The new screen gets both filters as extras, the band as a label with its range 98-100,
        // while the query pop comes from the cache the first screen's search wrote.
        SearchStationActivity b = openSearch(new Intent().putExtra("search_country_model", us)
                .putExtra("search_Freq_model", new TextItem("98 - 100 MHz", "98-100")));
        // The United States and 98-100 MHz together leave 2 stations.
        TestServer.await(() -> results(b).size() == 2);

        ViewGroup countryChips = b.findViewById(R.id.countryChipGroup);
        ((Chip) countryChips.getChildAt(0)).performCloseIconClick();
        // Without the country only the band applies, giving 4 stations from several countries, and
        // the label for picking a country shows again.
        TestServer.await(() -> results(b).size() == 4);
        assertEquals(Arrays.asList("Bayview Pop 98.3", "Sunshine Pop 99.9", "Chennai Isai 98.3", "Tapatío Pop 99.1"),
                results(b));
        assertEquals(View.VISIBLE, b.findViewById(R.id.countryLabel).getVisibility());

        ViewGroup freqChips = b.findViewById(R.id.freqChipGroup);
        ((Chip) freqChips.getChildAt(0)).performCloseIconClick();
        // Closing the band chip as well leaves the bare pop query and its 11 results.
        TestServer.await(() -> results(b).size() == 11);
    }

    @Test
    public void searchedQueriesComeBackAsRecentChips() {
        SearchStationActivity a = openSearch(new Intent());
        search(a, "jazz");
        TestServer.await(() -> !results(a).isEmpty());
        search(a, "nothing like this");
        // A query with no matches ends in the empty-list message rather than in rows, so that
        // message is what is awaited.
        TestServer.await(() -> ((TextView) a.findViewById(R.id.textViewEmptyListMessage)).getText().length() > 0);
        // clearing the box brings back the idle screen, the query (not the one that found nothing) among recents
        a.findViewById(R.id.buttonClearSearchText).performClick();
        assertEquals(Arrays.asList("jazz"), chips(a, R.id.recentChipGroup));
        assertEquals(View.VISIBLE, a.findViewById(R.id.clearHistoryBtn).getVisibility());

        // a recent chip runs its search again
        ((ViewGroup) a.findViewById(R.id.recentChipGroup)).getChildAt(0).performClick();
        // The recent chip's search finds the same 5 jazz stations as the first one did.
        TestServer.await(() -> results(a).size() == 5);
    }

    @Test
    public void clearingTheBoxWithNoFilterRunsNoSearch() {
        SearchStationActivity a = openSearch(new Intent());
        search(a, "jazz");
        TestServer.await(() -> !results(a).isEmpty());
        a.findViewById(R.id.buttonClearSearchText).performClick();
        // No progress dialog: no blank search replaces the idle screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clearingHistoryAfterConfirmingEmptiesTheRecentSearches() {
        SearchStationActivity a = openSearch(new Intent());
        search(a, "jazz");
        TestServer.await(() -> !results(a).isEmpty());
        a.findViewById(R.id.buttonClearSearchText).performClick();
        // The clear button asks first; only the dialog's positive button empties the history.
        a.findViewById(R.id.clearHistoryBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog click before the chips are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chips(a, R.id.recentChipGroup).isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.recentLabel).getVisibility());

        SearchStationActivity b = openSearch(new Intent());
        // A new search screen shows no recents either, so the clear reached the stored history and
        // not only this screen's chips.
        assertTrue(chips(b, R.id.recentChipGroup).isEmpty());
    }

    @Test
    public void tappingAResultPlaysIt() throws InterruptedException {
        SearchStationActivity a = openSearch(new Intent());
        // Playback readiness is awaited before searching, so the later tap can hand the station to
        // the service's session.
        TestServer.await(a::isPlaybackReady);
        search(a, "jazz");
        TestServer.await(() -> !results(a).isEmpty());

        tapRow(a.findViewById(R.id.stationsRecycler), R.id.titleText, "Everglades Jazz 89.3");
        Station current = AppApplication.getInstance().getCurrentStation();
        assertEquals("Everglades Jazz 89.3", current.getName());
        // the queue is the result list, with the ad row at 0
        assertSame(current, PlaybackQueue.getInstance().getQueue().get(2));
        // Hudson Jazz is at index 1 after the ad row at 0, so Everglades Jazz, the second result,
        // sits at index 2.
        assertEquals(2, PlaybackQueue.getInstance().getCurrentIndex());
        nextStarted(PlayerActivity.class);
        // play() went to the service's session: the station's stream plays
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(a);
        // Polls the session's state for up to 30 s of wall time, advancing the main looper 100 ms
        // each turn; a null state counts as not playing yet.
        for (long end = System.currentTimeMillis() + 30_000; controller.getPlaybackState() == null
                || controller.getPlaybackState().getState() != PlaybackStateCompat.STATE_PLAYING; ) {
            assertTrue("not playing", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
