/*
 * Holds the process-wide state of a radio player: the station being played, its playback state, a
 * sleep timer and a play counter, plus favourites and search history stored through RadioDao.
 * Screens reach it through getInstance, which returns null until onCreate has set the static
 * instance. A favourite change is written to the database first, then sent out as a broadcast
 * limited to this package and, when it concerns the current station, passed to the registered
 * FavoriteStatusListener. Two kinds of full-screen ad are handled: an interstitial cached in a
 * static field and loaded on every third play, and an app-open ad offered each time the whole
 * process comes back to the foreground. The static device, country, language and version helpers
 * fall back to default strings when a lookup fails.
 */
package com.zensarel.fmradiostations.app;

import com.google.firebase.FirebaseApp;

import app.radio.RadioDao;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import model.Station;

import com.google.android.gms.ads.initialization.InitializationStatus;

import com.google.android.gms.ads.MobileAds;
import com.zensarel.fmradiostations.R;

import app.main.AnalyticsTracker;
import app.main.SleepTimer;
import app.main.ThemeUtils;

import listeners.FavoriteStatusListener;

import playback.PlaybackQueue;

import utils.PrefUtils;
import utils.CacheManager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.gms.ads.appopen.AppOpenAd;

import androidx.multidex.MultiDex;

import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * onCreate registers the object as activity lifecycle callbacks and as a process lifecycle
 * observer, so it sees each activity start and each move of the whole app to the foreground.
 */
public class AppApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Null means no interstitial is ready. The load callback sets it, and dismissal or a failure
     * to show clears it.
     */
    public static InterstitialAd interstitialAd;
    public static String deviceInfo = "";
    /**
     * Assigned in onCreate; before that, getInstance and the static helpers that use it see null.
     */
    private static AppApplication instance;
    public int audioSessionId = 0;
    public boolean debugMode = false;
    /**
     * While true, shouldShowAds returns false. resetSession sets it back to false.
     */
    public boolean adShown = false;
    public boolean adsDisabled = false;
    /**
     * The activity that started most recently, used to show the app-open ad and to reach the media
     * controller in playAll. It is not updated while an app-open ad is showing, so the ad's own
     * screen never replaces it.
     */
    private Activity currentActivity;
    /**
     * In-memory station only; getCurrentStation falls back to the values that setCurrentStation
     * saved in preferences.
     */
    private Station currentStation;
    private AnalyticsTracker analyticsTracker;
    private SleepTimer sleepTimer;
    private PlaybackStateCompat playbackState;
    private FavoriteStatusListener playerListener;
    private RadioDao dbHelper;
    private CacheManager cacheManager;
    private AppOpenAdManager appOpenAdManager;
    /**
     * Set by incrementPlayCount and zeroed by resetSession; shouldShowAds and loadAdEveryThirdPlay
     * both read it.
     */
    private int playCount = 0;
    /**
     * -1 means the count has not been read yet, -3 means reading it threw; any other value is the
     * cached result.
     */
    private int stationCount = -1;
    private boolean autoPlayEnabled = true;
    /**
     * sleepMinutes holds the length of the running timer and is 0 when no timer exists.
     */
    private int sleepMinutes = 0, generatedSessionId = 0, sessionCount = 0;

    /**
     * An empty manufacturer becomes "NA"; the value is then trimmed and URL-encoded, so "Foo Bar"
     * is returned as "Foo+Bar".
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) manufacturer = "NA";
        return urlEncode(manufacturer);
    }

    public static String getModel() {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) model = "NA";
        return urlEncode(model);
    }

    /**
     * Masks the night bits out of uiMode and is true only when the system reports night mode. It
     * does not read the theme preference that isDarkTheme checks.
     */
    public static boolean isNightMode(Context ctx) {
        return (ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    private static void handleAdsInitStatus(InitializationStatus status) {
    }

    /**
     * Called on a background thread from onCreate so startup does not wait for the ads SDK. App
     * volume zero and muted make ads play silently.
     */
    private void initAds() {
        MobileAds.initialize(AppApplication.this, status -> handleAdsInitStatus(status));
        MobileAds.setAppVolume(0.0f);
        MobileAds.setAppMuted(true);
    }

    /**
     * Reads versionCode from the package manager. Any exception, including a call before onCreate
     * has set the instance, leaves the result at "NA".
     */
    public static String getVersionCode() {
        String versionCode = "NA";
        try {
            versionCode = Integer.toString(getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(),
                    PackageManager.GET_META_DATA).versionCode);
        } catch (Exception ignored) {
        }
        return versionCode;
    }

    /**
     * Prefers the SIM country, then the network country, then "US". Both codes are upper-cased, so
     * "de" becomes "DE". An empty SIM code together with an empty network code, or any exception,
     * gives "US".
     */
    public static String getCountryCode() {
        String countryIso = "US";
        try {
            TelephonyManager manager = (TelephonyManager) getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = manager.getSimCountryIso().toUpperCase();
            if (TextUtils.isEmpty(simCountry)) {
                String networkCountry = manager.getNetworkCountryIso().toUpperCase();
                if (!TextUtils.isEmpty(networkCountry)) {
                    countryIso = networkCountry;
                }
            } else {
                countryIso = simCountry;
            }
        } catch (Exception ignored) {
        }
        return countryIso;
    }

    /**
     * Returns a three-letter language code such as "eng" or "deu". getISO3Language throws when no
     * such code exists, and the default "eng" is then kept. The value is logged at error level.
     */
    public static String getLanguageCode() {
        String language = "eng";
        try {
            language = Locale.getDefault().getISO3Language();
        } catch (Exception ignored) {
        }
        Log.e("Language", language + "");
        return language;
    }

    /**
     * Trims, then encodes as UTF-8 form data. A null argument throws inside the try, so the empty
     * string is returned.
     */
    public static final String urlEncode(String s) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(s.trim(), "utf-8");
        } catch (Exception ignored) {
        }
        return encoded;
    }

    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * MultiDex must be installed before any class from a secondary dex file is loaded, so this
     * runs as early as the application allows.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // The saved theme is applied before any activity is created, and ads start on their own
        // thread so the remaining setup is not blocked.
        super.onCreate();
        ThemeUtils.applyTheme(PrefUtils.getTheme(getApplicationContext()));
        new Thread(()-> initAds()).start();
        FirebaseApp.initializeApp(this);
        instance = this;
        cacheManager = new CacheManager();
        analyticsTracker = new AnalyticsTracker();
        // dbHelper may already have been created lazily by a favourite check; an existing helper
        // is kept.
        if (dbHelper == null) {
            dbHelper = new RadioDao(getApplicationContext());
        }

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        registerActivityLifecycleCallbacks(this);
        appOpenAdManager = new AppOpenAdManager();
    }

    /**
     * Fires when the app as a whole comes to the foreground, not on every switch between its
     * activities. The cached app-open ad is shown over the last started activity, or a load is
     * started if none is ready.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        appOpenAdManager.showAdIfAvailable(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an app-open ad is showing, its own activity start is ignored, so currentActivity
        // keeps pointing at an app screen.
        if (!appOpenAdManager.isShowing) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    /**
     * The count is read once through updateLaunchCount(true) and then cached. A failure stores -3,
     * which is not retried until resetSession puts back -1; because shouldShowAds needs at least
     * 1, a failure also blocks ads.
     */
    public int getStationCount() {
        try {
            if (stationCount == -1) {
                stationCount = new RadioDao(getApplicationContext()).updateLaunchCount(true);
            }
        } catch (Exception e) {
            stationCount = -3;
        }
        return stationCount;
    }

    /**
     * -1 when no playback state has been recorded.
     */
    public int getPlaybackErrorCode() {
        return playbackState != null ? playbackState.getErrorCode() : -1;
    }


    public int getSleepMinutes() {
        return sleepMinutes;
    }

    /**
     * 0, the PlaybackStateCompat STATE_NONE value, when no playback state has been recorded.
     */
    public int getPlaybackState() {
        return playbackState != null ? playbackState.getState() : 0;
    }

    public int getPlayCount() {
        return playCount;
    }

    /**
     * Uses the in-memory station first. Otherwise it builds a new Station on each call from the
     * saved uuid, name, stream URL, image URL and country, and only when a uuid was saved; with
     * neither, it returns null. A rebuilt station has no dbId.
     */
    public Station getCurrentStation() {
        Station station = currentStation;
        if (station == null) {
            if (PrefUtils.getStationUuid(getApplicationContext()) != null) {
                station = new Station();
                station.setUuid(PrefUtils.getStationUuid(getApplicationContext()));
                station.setName(PrefUtils.getStationName(getApplicationContext()));
                station.setStreamUrl(PrefUtils.getStationStreamUrl(getApplicationContext()));
                station.setImageUrl(PrefUtils.getStationImageUrl(getApplicationContext()));
                station.setCountry(PrefUtils.getStationCountry(getApplicationContext()));
            }
        }
        return station;
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    /**
     * False when no timer was started or after cancelSleepTimer has cleared it.
     */
    public boolean isTimerRunning() {
        if (sleepTimer != null) return sleepTimer.isRunning();
        else return false;
    }

    /**
     * Creates the helper if needed, opens the database, looks up the current station by UUID and
     * closes it again. With no current station it returns false without touching the database.
     */
    public boolean isCurrentStationFavorite() {
        boolean isFav = false;
        if (currentStation != null) {
            if (dbHelper == null) {
                dbHelper = new RadioDao(getApplicationContext());
            }
            dbHelper.openWritableDatabase();
            isFav = dbHelper.isFavorite(currentStation.getUuid());
            dbHelper.close();
        }
        return isFav;
    }

    /**
     * Same lookup for any station; null gives false.
     */
    public boolean isFavorite(Station station) {
        boolean isFav = false;
        if (station != null) {
            if (dbHelper == null) {
                dbHelper = new RadioDao(getApplicationContext());
            }
            dbHelper.openWritableDatabase();
            isFav = dbHelper.isFavorite(station.getUuid());
            dbHelper.close();
        }
        return isFav;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    /**
     * True only when the saved theme is exactly "dark". Any other value, a null context or an
     * exception gives false.
     */
    public boolean isDarkTheme(Context ctx) {
        boolean isDark = false;
        if (ctx != null) {
            try {
                if (Objects.equals(PrefUtils.getTheme(ctx), "dark")) isDark = true;
            } catch (Exception ignored) {
            }
        }
        return isDark;
    }

    /**
     * The broadcast and toast happen only when the DAO reports that a row was removed. With no
     * current station, or nothing removed, it returns false.
     */
    public boolean removeCurrentFromFavorite() {
        boolean removed = false;
        if (currentStation != null) {
            dbHelper.openWritableDatabase();
            if (dbHelper.removeFavorite(currentStation.getUuid())) {
                removed = true;
                broadcastRemovedFromFavorite(currentStation);
                Toast.makeText(getApplicationContext(), getString(R.string.toast_removed_from_fav, currentStation.getName()), Toast.LENGTH_SHORT).show();
            }
            dbHelper.close();
        }
        return removed;
    }

    /**
     * Besides the broadcast, updateFavoriteState tells the player about the change, which takes
     * effect only when this station is the current one.
     */
    public boolean removeFavorite(Station station) {
        boolean removed = false;
        if (station != null) {
            dbHelper.openWritableDatabase();
            if (dbHelper.removeFavorite(station.getUuid())) {
                removed = true;
                broadcastRemovedFromFavorite(station);
                updateFavoriteState(station.getUuid(), false);
                Toast.makeText(getApplicationContext(), getString(R.string.toast_removed_from_fav, station.getName()), Toast.LENGTH_SHORT).show();
            }
            dbHelper.close();
        }
        return removed;
    }

    /**
     * After this, shouldShowAds stays false until three plays have been counted again, and the
     * station count is read from the database again on the next check.
     */
    public void resetSession() {
        adShown = false;
        playCount = 0;
        stationCount = -1;
        sessionCount = 0;
    }

    /**
     * setPackage limits delivery to receivers in this app. The station travels as an extra; send
     * failures are printed and not rethrown.
     */
    public void broadcastAddedToFavorite(Station station) {
        try {
            Intent broadcastIntent = new Intent("com.zensarel.fmradiostations.ui.fragments.FavoriteFragment.ADDED_TO_FAVORITE");
            broadcastIntent.putExtra("com.zensarel.fmradiostations.ui.fragments.FavoriteFragment.FAVORITE_STATION_MODEL", station);
            broadcastIntent.setPackage("com.zensarel.fmradiostations");
            sendBroadcast(broadcastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same extra key as the add broadcast; receivers tell the two apart by the action.
     */
    public void broadcastRemovedFromFavorite(Station station) {
        try {
            Intent broadcastIntent = new Intent("com.zensarel.fmradiostations.ui.fragments.FavoriteFragment.REMOVED_FROM_FAVORITE");
            broadcastIntent.putExtra("com.zensarel.fmradiostations.ui.fragments.FavoriteFragment.FAVORITE_STATION_MODEL", station);
            broadcastIntent.setPackage("com.zensarel.fmradiostations");
            sendBroadcast(broadcastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
    }

    public void setGeneratedSessionId(int sessionId) {
        generatedSessionId = sessionId;
    }

    /**
     * Does nothing when no timer exists, which is why startSleepTimer creates the timer before
     * calling it.
     */
    public void setTimerListener(SleepTimer.TimerListener listener) {
        if (sleepTimer != null) {
            sleepTimer.setListener(listener);
        }
    }

    /**
     * Every field is persisted so getCurrentStation can rebuild the station after the process
     * restarts. A null station clears only the in-memory station; the saved values stay.
     */
    public void setCurrentStation(Station station) {
        currentStation = station;
        if (station != null) {
            PrefUtils.saveStationUuid(getApplicationContext(), currentStation.getUuid());
            PrefUtils.saveStationName(getApplicationContext(), currentStation.getName());
            PrefUtils.saveStationImageUrl(getApplicationContext(), currentStation.getImageUrl());
            PrefUtils.saveStationCountry(getApplicationContext(), currentStation.getCountry());
            PrefUtils.saveStationStreamUrl(getApplicationContext(), currentStation.getStreamUrl());
        }
    }

    public void setPlayerListener(FavoriteStatusListener listener) {
        playerListener = listener;
    }

    /**
     * Stored snapshot that getPlaybackState and getPlaybackErrorCode read.
     */
    public void setPlaybackState(PlaybackStateCompat playbackState) {
        this.playbackState = playbackState;
    }

    /**
     * Minutes become milliseconds with one-second ticks: 30 minutes gives 1000 * 60 * 30 =
     * 1,800,000 ms. A running timer is cancelled first so that only one counts down.
     */
    public void startSleepTimer(int minute, SleepTimer.TimerListener listener) {
        if (sleepTimer == null) {
            sleepTimer = new SleepTimer(1000 * 60 * minute, 1000);
        } else {
            sleepTimer.cancel();
            sleepTimer = new SleepTimer(1000 * 60 * minute, 1000);
        }
        sleepMinutes = minute;
        // The listener is attached to the new timer before start, so the first tick already
        // reaches it.
        setTimerListener(listener);
        sleepTimer.start();
    }

    /**
     * Does nothing when no timer is running; otherwise it also resets sleepMinutes to 0.
     */
    public void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
            sleepMinutes = 0;
        }
    }

    /**
     * All four must hold: at least three plays, a purchase state other than 1, no ad shown this
     * session, and a station count of at least 1. For example, playCount 3, purchase state 0,
     * adShown false and count 2 give true. The first check may query the database through
     * getStationCount.
     */
    public boolean shouldShowAds() {
        return playCount >= 3 && PrefUtils.getPurchaseState(getApplicationContext()) != 1 && !adShown && getStationCount() >= 1;
    }

    /**
     * Stores the argument plus one, whatever the field held before: passing 2 sets the count to 3.
     */
    public void incrementPlayCount(int playCount) {
        this.playCount = playCount + 1;
    }

    /**
     * Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK on the
     * chooser as well. The share only happens when a current station exists, live or rebuilt from
     * preferences.
     */
    public void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

        if (getCurrentStation() != null) {
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
            Intent shareIntent = Intent.createChooser(share, getString(R.string.share_app_title));
            startActivity(shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Nothing is shared unless the station is non-null and has a non-empty name, since the name is
     * put into the shared text.
     */
    public void shareStation(Station station) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

        if (station != null && !TextUtils.isEmpty(station.getName())) {
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_station_text, station.getName()));
            Intent shareIntent = Intent.createChooser(share, getString(R.string.share_app_title));
            startActivity(shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void onPlayerIdle() {
    }

    /**
     * The listener is told only when the UUID matches the current station's non-empty UUID;
     * changes to other stations do not reach the player.
     */
    public void updateFavoriteState(String uuid, boolean isFav) {
        if (currentStation != null && !TextUtils.isEmpty(currentStation.getUuid()) && currentStation.getUuid().equals(uuid)) {
            if (playerListener != null) {
                playerListener.onFavoriteStatusChanged(isFav);
            }
        }
    }

    /**
     * Both callbacks clear the static field, so each loaded interstitial is shown at most once and
     * the next loadInterstitialAd requests a new one. With no ad loaded, only a log line is
     * written.
     */
    public void showInterstitialAd(Activity activity) {
        if (interstitialAd != null) {
            Log.e("adss", "Ads showing");
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    interstitialAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            });
            interstitialAd.show(activity);
        } else {
            Log.e("adss", "Ads not showing");
        }
    }

    public void loadInterstitialAd(Activity activity, String code) {
        // A cached interstitial is reused, so a new request is made only after the previous ad was
        // dismissed, failed to show or failed to load.
        if (interstitialAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // code is the ad unit passed to the SDK; the activity supplies only its application
            // context.
            InterstitialAd.load(activity.getApplicationContext(), code, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitialAd = null;
                    Log.e("Ads", "Ads failed");
                }

                @Override
                public void onAdLoaded(@NonNull InterstitialAd interAd) {
                    interstitialAd = interAd;
                    Log.e("Ads", "Ads loaded");
                }
            });
        }
    }

    /**
     * Loads on plays 3, 6, 9 and so on; 0 is excluded even though 0 % 3 == 0, and a count of 4
     * loads nothing.
     */
    public void loadAdEveryThirdPlay(Activity activity, String code) {
        if (playCount % 3 == 0 && playCount > 0) {
            loadInterstitialAd(activity, code);
        }
    }

    /**
     * True only when opening, clearing and closing all finish without an exception.
     */
    public boolean clearHistory() {
        boolean deleted = false;
        try {
            dbHelper.openWritableDatabase();
            dbHelper.clearSearches();
            dbHelper.close();
            deleted = true;
        } catch (Exception ignored) {
        }
        return deleted;
    }

    /**
     * An empty entry is rejected and a null one throws inside the try, so both return false.
     */
    public boolean deleteHistoryEntry(String entry) {
        boolean deleted = false;
        try {
            if (!entry.equals("")) {
                dbHelper.openWritableDatabase();
                dbHelper.removeSearch(entry);
                dbHelper.close();
                deleted = true;
            }
        } catch (Exception ignored) {
        }
        return deleted;
    }

    /**
     * An id of -1 is treated as a duplicate and shows the duplicate toast. On success the new id
     * is stored as the station's dbId before the broadcast, so receivers get the stored id.
     */
    public boolean addCurrentToFavorite() {
        boolean added = false;
        if (currentStation != null) {
            dbHelper.openWritableDatabase();
            long id = dbHelper.addFavorite(currentStation);
            dbHelper.close();
            if (id != -1) {
                added = true;
                currentStation.setDbId(String.valueOf(id));
                broadcastAddedToFavorite(currentStation);
                Toast.makeText(getApplicationContext(), getString(R.string.toast_add_to_fav, currentStation.getName()), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_fav_duplicate), Toast.LENGTH_SHORT).show();
            }
        }
        return added;
    }

    /**
     * added starts true and only becomes false on -1. A failure to track analytics is printed and
     * does not stop the favourite from being added.
     */
    public boolean addToFavorite(Station station) {
        boolean added = true;
        dbHelper.openWritableDatabase();
        long id = dbHelper.addFavorite(station);
        dbHelper.close();
        if (id != -1) {
            try {
                AnalyticsTracker.getInstance().trackFvtRadioStation(station.getUuid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            station.setDbId(String.valueOf(id));
            broadcastAddedToFavorite(station);
            Toast.makeText(getApplicationContext(), getString(R.string.toast_add_to_fav, station.getName()), Toast.LENGTH_SHORT).show();
            updateFavoriteState(station.getUuid(), true);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_station_added_before, station.getName()), Toast.LENGTH_SHORT).show();
            added = false;
        }
        return added;
    }

    /**
     * The station returned by saveRecent replaces currentStation, so later favourite calls use
     * that object. The broadcast carries no extra, so receivers must reload on their own; a null
     * result changes nothing and sends nothing.
     */
    public void refreshRecent() {
        if (currentStation != null) {
            dbHelper.openWritableDatabase();
            Station savedStation = dbHelper.saveRecent(currentStation);
            if (savedStation != null) {
                currentStation = savedStation;
                try {
                    Intent broadcastIntent = new Intent("com.zensarel.fmradiostations.ui.fragments.RecentFragment.ADDED_TO_RECENT");
                    broadcastIntent.setPackage("com.zensarel.fmradiostations");
                    sendBroadcast(broadcastIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dbHelper.close();
        }
    }

    /**
     * removeSearch runs before insertSearch for the same text, so an earlier copy of the query is
     * dropped before the new one is written. Empty text is rejected, and null throws inside the
     * try, so both return false.
     */
    public boolean addHistoryEntry(String query) {
        Log.e("Search", "a" + query);
        boolean added = false;
        try {
            if (!query.equals("")) {
                dbHelper.openWritableDatabase();
                dbHelper.removeSearch(query);
                long id = dbHelper.insertSearch(query);
                dbHelper.close();
                Log.e("Search", "b" + id);

                if (id != -1) added = true;
            }
        } catch (Exception ignored) {
        }
        return added;
    }

    /**
     * Removes every favourite; each removed station is broadcast, so the lists showing it update.
     */
    public void clearFavorites() {
        dbHelper.openWritableDatabase();
        // The list is read before clearing because afterwards there would be nothing left to
        // broadcast. The raw list is cast to Station item by item.
        List favorites = dbHelper.getFavorites();
        dbHelper.clearFavorites();
        dbHelper.close();
        for (Object favorite : favorites) {
            broadcastRemovedFromFavorite((Station) favorite);
            updateFavoriteState(((Station) favorite).getUuid(), false);
        }
    }

    /**
     * Plays the language's listed stations in order, from the first: they become the queue that
     * next and previous move along.
     */
    public void playAll() {
        // Returns without changes when the list is empty or no activity has started yet.
        // getMediaController needs a controller to have been set on that activity.
        List stations = CacheManager.getInstance().getLanguageStations();
        if (stations.isEmpty() || currentActivity == null) return;
        // Queue, index and current station are all set before play so the player starts from the
        // first entry.
        PlaybackQueue.getInstance().setQueue(stations);
        PlaybackQueue.getInstance().setCurrentIndex(0);
        setCurrentStation((Station) stations.get(0));
        MediaControllerCompat.getMediaController(currentActivity).getTransportControls().play();
    }

    /**
     * Called when the app-open ad flow ends, whether an ad was shown, was not ready or failed.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /**
     * isLoading prevents two loads at once, isShowing prevents a second show and is read by
     * onActivityStarted, and loadTime lets a cached ad expire.
     */
    private class AppOpenAdManager {

        private AppOpenAd appOpenAd = null;
        private boolean isLoading = false;
        private boolean isShowing = false;
        private long loadTime = 0;

        public AppOpenAdManager() {
        }

        // A loaded ad is only used for four hours.
        private boolean isAdAvailable() {
            return appOpenAd != null && wasLoadedWithin(4);
        }

        /**
         * Returns early while a request is in flight or a fresh ad is cached; the request always
         * uses the application context.
         */
        private void loadAd(Context context) {
            if (isLoading || isAdAvailable()) return;
            if (getApplicationContext() == null) {
                return;
            }
            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000", request, 1, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull AppOpenAd ad) {
                    appOpenAd = ad;
                    isLoading = false;
                    // Expiry is measured from this moment, not from when the ad is shown.
                    loadTime = (new Date()).getTime();

                    Log.d("AppOpenAdManager", "onAdLoaded.");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Clearing isLoading lets the next foreground event try again.
                    isLoading = false;
                    Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                }
            });
        }

        /**
         * Passes a listener with no body, so callers learn nothing about the result.
         */
        private void showAdIfAvailable(Activity activity) {
            showAd(activity, new OnShowAdCompleteListener() {
                @Override
                public void onShowAdComplete() {

                }
            });
        }

        /**
         * When no fresh ad exists, a load starts and completion is reported at once; the ad can
         * then be shown at the next foreground event.
         */
        private void showAd(Activity activity, OnShowAdCompleteListener listener) {
            if (isShowing) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                listener.onShowAdComplete();
                return;
            }
            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                loadAd(activity);
                listener.onShowAdComplete();
                return;
            }

            Log.d("AppOpenAdManager", "Will show ad.");
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    appOpenAd = null;
                    isShowing = false;
                    Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());

                    listener.onShowAdComplete();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // The used ad is dropped so it is not shown twice, and the next one is
                    // preloaded straight away.
                    appOpenAd = null;
                    isShowing = false;
                    Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                    listener.onShowAdComplete();
                    loadAd(activity);
                }
            });
            // isShowing is set before show so that onActivityStarted ignores the ad's own
            // activity.
            isShowing = true;
            appOpenAd.show(activity);
        }

        /**
         * With numHours 4 the limit is 3,600,000 * 4 = 14,400,000 ms, so an ad loaded 3 h 59 min
         * ago still counts. Before any load, loadTime 0 makes the difference huge and the result
         * false.
         */
        private boolean wasLoadedWithin(long numHours) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }
    }
}
