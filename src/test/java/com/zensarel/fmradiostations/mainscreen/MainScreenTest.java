/*
 * Drives MainActivity and SplashActivity under Robolectric and judges each action by the activity
 * it starts, the dialog it shows or the state it leaves on the app object. Each test opens the
 * main screen through openMain or openMainWithHomeData. Both store the controller in the field
 * main, which close tears down and which drawerItem and settings read, so those helpers must come
 * after one of these calls. The HTTP server is static and only started by serve. It is shared by
 * the tests that need network data and stopped once after the class. Delayed work runs only when
 * idle moves the paused main looper's clock.
 */
package com.zensarel.fmradiostations.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.TestServer;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.activities.CountryActivity;
import com.zensarel.fmradiostations.ui.activities.CountryStationsActivity;
import com.zensarel.fmradiostations.ui.activities.GenreActivity;
import com.zensarel.fmradiostations.ui.activities.LanguageActivity;
import com.zensarel.fmradiostations.ui.activities.MainActivity;
import com.zensarel.fmradiostations.ui.activities.PlayerActivity;
import com.zensarel.fmradiostations.ui.activities.SplashActivity;
import com.zensarel.fmradiostations.ui.fragments.SettingsFragment;

import java.time.Duration;

import app.radio.RadioDao;
import model.Station;
import playback.PlaybackQueue;
import rating.RatingBarBase;
import utils.PrefUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Created on first use by serve and shared by later tests in the class; it stays null if no
     * test needed network data, which is why stopServer checks it.
     */
    private static ApiServer server;
    /**
     * Set by openMain; it stays null in tests that never open the main screen, such as the splash
     * test, so close skips the teardown there.
     */
    private ActivityController<MainActivity> main;
    private AppApplication app;

    @Before
    public void bind() {
        // Runs before the app singleton is read, in every test, whether or not the test plays
        // anything.
        TestServer.bindMusicService();
        app = AppApplication.getInstance();
        // A phone used by touch: no view takes focus by itself (the toolbar's search field opens
        // the search screen when focused).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void close() {
        // Ends the activity's lifecycle before the next test starts. The night mode is reset as
        // well because setDefaultNightMode is process-wide static state, and
        // themePreferenceSwitchesNightMode changes it.
        if (main != null) main.pause().stop().destroy();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    /** The server's port comes from the app's resources, so it starts once the app exists. */
    private static void serve() throws Exception {
        // The first caller starts the server, and later calls in the class reuse the same
        // instance.
        if (server == null) server = TestServer.start();
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock on by the given time and runs every task that falls
        // due in that span; posts with a delay fire only through this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MainActivity openMain() {
        // setup runs create, start, postCreate, resume and visible in that order, so the returned
        // activity is resumed and attached to a window.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    private MainActivity openMainWithHomeData() throws Exception {
        serve();
        MainActivity activity = openMain();
        RecyclerView countries = activity.findViewById(R.id.countryRecycler);
        // An adapter on the country row is taken as the sign that the home data has come back from
        // the server.
        TestServer.await(() -> countries.getAdapter() != null);
        return activity;
    }

    private void playedRecently(String id, String name) {
        Station station = new Station();
        station.setId(id);
        station.setName(name);
        // Makes the station current and then refreshes the recents, as a play would, so later
        // checks find it in the recents row and the share action has a station to use.
        app.setCurrentStation(station);
        app.refreshRecent();
    }

    /** Picks a drawer item the way a tap does: the action runs once the drawer has closed. */
    private Intent drawerItem(int id) {
        ((DrawerLayout) main.get().findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) main.get().findViewById(R.id.nvView)).getMenu().performIdentifierAction(id, 0);
        // The close animation needs drawing, which Robolectric does not do: end it at once.
        ((DrawerLayout) main.get().findViewById(R.id.drawerLayout)).closeDrawer(GravityCompat.START, false);
        // Lets the action queued for the drawer's close run. The result is null when the item
        // starts no activity, as with the share item, which opens a rating dialog instead.
        idle(100);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private SettingsFragment settings() {
        // Searches the activity's fragments for the settings page. It throws rather than returning
        // null, so a missing page fails the test with a clear message.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) return (SettingsFragment) f;
        }
        throw new AssertionError("no settings page");
    }

    @Test
    public void launchGoesThroughSplashToMain() throws Exception {
        serve();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The default station arrives from the server while the splash is showing.
        TestServer.await(() -> app.getCurrentStation() != null);
        assertNotNull(app.getCurrentStation().getStreamUrl());
        // The hand-off falls between 2.9 and 3 seconds after setup: nothing has started at 2900
        // ms, and the next 100 ms brings the intent for the main screen.
        idle(2900);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        idle(100);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // The interstitial was requested and failed to load, so nothing is cached to show.
        assertNull(AppApplication.interstitialAd);
        splash.pause().stop().destroy();
    }

    @Test
    public void homeTabShowsRowsFromServerAndRecents() throws Exception {
        // Recorded before the activity opens, so the recents row is already filled when the screen
        // is created.
        playedRecently("s1", "First FM");
        MainActivity activity = openMainWithHomeData();
        RecyclerView countries = activity.findViewById(R.id.countryRecycler);
        assertTrue(countries.getAdapter().getItemCount() > 0);
        assertTrue(((RecyclerView) activity.findViewById(R.id.genreRecycler)).getAdapter().getItemCount() > 0);
        assertTrue(((RecyclerView) activity.findViewById(R.id.languageRecycler)).getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.countryTitle).getVisibility());
        RecyclerView recents = activity.findViewById(R.id.languageRecycler2);
        assertEquals(View.VISIBLE, recents.getVisibility());
        // Lets the recycler lay out its children, so getChildAt(0) returns a bound row.
        idle(100);
        assertEquals("First FM", ((TextView) recents.getChildAt(0).findViewById(R.id.txt_tilte)).getText().toString());

        // Parallel arrays: button i must open screen i, so the two orders have to match.
        int[] buttons = {R.id.countryBtn, R.id.genreBtn, R.id.languageBtn};
        Class<?>[] screens = {CountryActivity.class, GenreActivity.class, LanguageActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // A tapped country passes its model to the stations screen under the station_model key.
        countries.getChildAt(0).performClick();
        Intent stations = shadowOf(activity).getNextStartedActivity();
        assertEquals(CountryStationsActivity.class.getName(), stations.getComponent().getClassName());
        assertNotNull(stations.getSerializableExtra("station_model"));
    }

    @Test
    public void recentsRowFollowsBroadcastAndClears() throws Exception {
        playedRecently("s1", "First FM");
        MainActivity activity = openMain();
        RecyclerView recents = activity.findViewById(R.id.languageRecycler2);
        // This station was recorded before creation; the second one is added while the screen is
        // open and reaches the row only after the looper runs.
        assertEquals(1, recents.getAdapter().getItemCount());
        playedRecently("s2", "Second FM");
        idle(100);
        assertEquals(2, recents.getAdapter().getItemCount());
        // Newest first: the older station is second, and the whole row becomes the queue.
        recents.getChildAt(1).performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("s1", app.getCurrentStation().getId());
        assertEquals(2, PlaybackQueue.getInstance().getQueue().size());
        // Index 1 is the position of the tapped row, so the queue starts at the picked station
        // rather than at the top of the row.
        assertEquals(1, PlaybackQueue.getInstance().getCurrentIndex());

        activity.findViewById(R.id.clearBtn).performClick();
        // The clear button only asks; the recents go once the positive button of this confirmation
        // is clicked.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(View.GONE, recents.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.clearBtn).getVisibility());
        // Reads the database directly, so the check proves the clear reached storage and did not
        // only hide the row.
        RadioDao dao = new RadioDao(app);
        dao.openWritableDatabase();
        assertEquals(0, dao.getRecentCount());
    }

    @Test
    public void bottomBarAndSwipesSwitchSections() {
        MainActivity activity = openMain();
        BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Bar items map to pager pages as home 0, favourite 1, for-you 2 and more 3. The link runs
        // both ways, because setCurrentItem also moves the bar's selection.
        bar.setSelectedItemId(R.id.main_nav_for_you);
        assertEquals(2, pager.getCurrentItem());
        bar.setSelectedItemId(R.id.main_nav_favorite);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertTrue(bar.getMenu().findItem(R.id.main_navigation_more).isChecked());
        assertEquals(R.id.main_navigation_more, bar.getSelectedItemId());
        pager.setCurrentItem(0);
        assertEquals(R.id.main_nav_home, bar.getSelectedItemId());
    }

    @Test
    public void themePreferenceSwitchesNightMode() {
        openMain();
        ListPreference theme = settings().findPreference("themePref");
        // What the list dialog does on a pick.
        if (theme.callChangeListener("dark")) theme.setValue("dark");
        // Both the night mode and the stored value are checked, because the change listener and
        // setValue are separate steps.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("dark", PrefUtils.getTheme(app));
    }

    @Test
    public void contactByMail() {
        openMain();
        // The feedback and email drawer items open the same mail address; only the feedback item
        // is checked for a subject.
        Intent feedback = drawerItem(R.id.nav_send_feedback);
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals("mailto:contact@mail.example", feedback.getDataString());
        assertEquals("Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("mailto:contact@mail.example", drawerItem(R.id.nav_email).getDataString());

        // The add and request items on the settings page also start mail intents with their own
        // subjects, and request reuses the feedback subject.
        settings().findPreference("addPref").performClick();
        Intent add = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("mailto:contact@mailbox.example", add.getDataString());
        assertEquals("Add Stations", add.getStringExtra(Intent.EXTRA_SUBJECT));
        settings().findPreference("requestPref").performClick();
        assertEquals("Feedback", shadowOf(main.get()).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void socialPagesOpen() {
        openMain();
        // With the social page's app missing, a web address is used. Installing a package of that
        // name in the shadow package manager switches the link to the app's own scheme.
        assertTrue(drawerItem(R.id.nav_facebook).getDataString().startsWith("https://www.facebook.com/"));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        assertTrue(drawerItem(R.id.nav_facebook).getDataString().startsWith("fb://page/"));
        // The video item names its target package explicitly and keeps a web link as its data.
        Intent youtube = drawerItem(R.id.nav_open_yt);
        assertEquals("com.google.android.youtube", youtube.getPackage());
        assertTrue(youtube.getDataString().startsWith("https://www.youtube.com/"));
    }

    @Test
    public void shareTheAppFromHomeMenu() {
        MainActivity activity = openMain();
        // Home's overflow holds only the item it handles.
        Menu menu = activity.toolbar.getMenu();
        assertEquals(1, menu.size());
        assertEquals(R.id.share_action, menu.getItem(0).getItemId());
        // With no current or saved station the app is not shared.
        shadowOf(activity).clickMenuItem(R.id.share_action);
        // The chooser is started from the application context, so it is read from the app's shadow
        // and not from the activity's.
        assertNull(shadowOf(app).getNextStartedActivity());
        playedRecently("s1", "First FM");
        shadowOf(activity).clickMenuItem(R.id.share_action);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOpensExitDialogWhoseButtonsWork() {
        MainActivity activity = openMain();
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Keep listening only closes the dialog, and the task stays in front.
        exit.findViewById(R.id.keepListening).performClick();
        assertFalse(exit.isShowing());
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        activity.onBackPressed();
        // Rate us closes the exit dialog and opens the rating dialog in its place.
        exit.findViewById(R.id.rateUs).performClick();
        assertFalse(exit.isShowing());
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertNotNull(rating.findViewById(R.id.ratingBar));
        rating.dismiss();
        // After exit or rate, back leaves at once.
        activity.onBackPressed();
        assertFalse(exit.isShowing());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void exitButtonMovesTheAppToTheBackground() {
        MainActivity activity = openMain();
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.exit).performClick();
        assertFalse(exit.isShowing());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // Exiting also sets the adsDisabled flag on the app object.
        assertTrue(app.adsDisabled);
    }

    @Test
    public void ratingDialogsSendGoodRatingsToTheStore() {
        openMain();
        // The share drawer item starts no activity; it opens a rating dialog, which is read below
        // as the latest dialog.
        assertNull(drawerItem(R.id.nav_share_with_friend));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBarBase) dialog.findViewById(R.id.ratingBar)).setRating(4f);
        idle(400);
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.zensarel.fmradiostations", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(app.getString(R.string.thanks_rating), ShadowToast.getTextOfLatestToast());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("rated", 0));
        assertTrue(app.adShown);

        settings().findPreference("ratePref").performClick();
        AlertDialog low = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBarBase) low.findViewById(R.id.rb_star)).setRating(2f);
        idle(400);
        assertFalse(low.isShowing());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals("Thank you for taking the time to provide a rating", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsRatingOpensTheStoreOnceAndSurvivesNoStoreOrBrowser() {
        openMain();
        settings().findPreference("ratePref").performClick();
        RatingBarBase stars = ShadowDialog.getLatestDialog().findViewById(R.id.rb_star);
        // A second tap within the delay replaces the first.
        stars.setRating(3f);
        stars.setRating(5f);
        idle(400);
        assertEquals("market://details?id=com.zensarel.fmradiostations", shadowOf(main.get()).getNextStartedActivity().getDataString());
        // A second read returns null, so the two taps produced exactly one store intent.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // No app opens the store page or web links: nothing starts and the app stays up.
        shadowOf(app).checkActivities(true);
        settings().findPreference("ratePref").performClick();
        ((RatingBarBase) ShadowDialog.getLatestDialog().findViewById(R.id.rb_star)).setRating(4f);
        idle(400);
        // With activity checking on, Robolectric throws when nothing resolves an intent, so the
        // test gets here only if the rating code handled the failed starts.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    /** Hands MainActivity the Play library's own fake update manager. */
    @Implements(AppUpdateManagerFactory.class)
    public static class ShadowUpdateFactory {
        /**
         * Set by the test before openMain; create returns it for every context. Being static, it
         * keeps its value across tests.
         */
        static FakeAppUpdateManager fake;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            return fake;
        }
    }

    @Test
    @Config(shadows = ShadowUpdateFactory.class)
    public void updateCheckOffersFlexibleUpdateAndRestart() {
        FakeAppUpdateManager fake = new FakeAppUpdateManager(app);
        ShadowUpdateFactory.fake = fake;
        // The fake reports an update with version code 7.
        fake.setUpdateAvailable(7);
        MainActivity activity = openMain();
        // Five seconds lets the delayed update check run. It starts a flexible update, which is 0
        // in the Play library's AppUpdateType, and stores 7 as the last version seen.
        idle(5000);
        assertTrue(fake.isConfirmationDialogVisible());
        assertEquals(Integer.valueOf(0), fake.getTypeForUpdateInProgress());
        assertEquals(7, PrefUtils.getLastVersion(app));

        // Walks the fake through acceptance, download start and completion; the finished download
        // makes the activity offer a restart, found below by its button text.
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        idle(100);
        View restart = findText(activity.getWindow().getDecorView(), "RESTART");
        assertNotNull(restart);
        restart.performClick();
        assertTrue(fake.isInstallSplashScreenVisible());
    }

    /**
     * Depth-first search of the view tree that returns the first TextView whose text equals the
     * string, or null. contentEquals compares against any CharSequence, styled text included.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
