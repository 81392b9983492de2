/*
 * Runs the full-screen radio player: it shows the current station, sends play, pause and skip
 * commands through the activity's MediaControllerCompat transport controls, and redraws itself
 * from the onMetadataChanged and onPlaybackStateChanged callbacks. Station, playback state, error
 * code, audio session id and ad flags live on the AppApplication singleton, and queue position
 * lives in PlaybackQueue; this activity reads and writes both. Launch or new intents that carry an
 * "id" or alarm extra load that station after a short delay through StationDetailLoader, which
 * resets the session, shows a progress dialog and starts playback on success. It also handles
 * volume and mute, home-screen shortcuts, the alarm screens, an equalizer panel, native and
 * interstitial ads, and a one-time rating prompt.
 */
package com.zensarel.fmradiostations.ui.activities;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.ratingbar.RotationRatingBar;

import java.util.List;

import app.stations.AlarmScheduler;
import base.BaseActivity;
import callbacks.ArtworkCallback;
import app.radio.RadioDao;
import app.ui.dialog.OptionsDialogFragment;
import app.main.AnalyticsTracker;
import app.main.SwipeGestureListener;
import listeners.MediaStateListener;
import app.api.StationDetailLoader;
import model.Station;
import playback.PlaybackQueue;
import rating.RatingBarBase;
import utils.PrefUtils;
import utils.ImageLoader;
import utils.NetworkUtils;

/**
 * Every button in onCreate uses this activity as its click listener, and onResume registers it as
 * the media listener, so onClick dispatches by view id while the two media callbacks keep the UI
 * in step with playback.
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener, MediaStateListener {

    /**
     * Opened writable in onCreate and closed in onDestroy; the alarm button reopens it if the
     * field is null and reads the stored alarm through it.
     */
    private RadioDao radioDao;
    /**
     * Created by the first loader onStart and reused for every later load, so at most one instance
     * exists per activity.
     */
    private ProgressDialog progressDialog;
    /**
     * Refreshed from AppApplication in refreshStationInfo; shortcut creation and the id-based
     * share case read this copy, not the application's.
     */
    private Station currentStation;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private TextView statusText;
    private ImageButton playPauseButton;
    private Toolbar toolbar;
    private FrameLayout touchArea;
    private FrameLayout adContainer;
    private LinearLayout bannerContainer;
    private TextView titleView;
    private TextView artistView;
    private ProgressBar loadingBar;
    private FrameLayout equalizerFrame;
    private ImageButton volumeButton;
    private SeekBar volumeSeekBar;
    private AudioManager audioManager;
    private ImageView artImageView;
    private ImageView backgroundImage;
    /**
     * True until the first playback state other than STATE_NONE arrives; that first state shows
     * the loading bar once, whatever state it is.
     */
    private boolean isFirstState = true;
    private StationDetailLoader stationDetailLoader;

    //Native Ads
    TemplateView nativeAdView;

    // Bottom Sheets
    private BottomSheetBehavior bottomSheetBehavior;
    private ConstraintLayout bottomSheetLayout;

    /**
     * Level the volume button restores when unmuting; when it is 0, unmuting falls back to half
     * the stream maximum.
     */
    private int savedVolume = 0;

    // Alert Dialog for rating
    private AlertDialog ratingDialog;
    /**
     * Last value chosen in the rating dialog, written by the delayed runnable just before it is
     * logged and compared against 3.
     */
    private float rating;

    /**
     * Limits the rating dialog to one showing per activity instance; it is set before
     * showRatingDialog runs, so a failure inside the dialog code does not cause a retry.
     */
    private boolean ratingShown = false;

    /**
     * Builds a loader for the given station id with a listener: onStart resets the session and
     * shows a blocking progress dialog, and onSuccess hides it and starts playback of the returned
     * station. Any exception thrown while building the loader is ignored.
     */
    private void loadStation(String stationId) {
        try {
            stationDetailLoader = new StationDetailLoader(
                    stationId,
                    new StationDetailLoader.Listener() {
                        @Override
                        public void onStart() {

                            // The session is reset at the start of every load, before the dialog
                            // appears.
                            AppApplication.getInstance().resetSession();

                            // The dialog is built only once and cannot be dismissed by touching
                            // outside it, so the user waits for the load result.
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(PlayerActivity.this);
                                progressDialog.setMessage(getString(R.string.loading_station_data));
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                        // Returning false consumes no keys, so back and every
                                        // other key still get the dialog's default handling.
                                        return false;
                                    }
                                });
                            }

                            progressDialog.show();
                        }

                        @Override
                        public void onSuccess(Station station, String message) {
                            // Dismissal is wrapped so that a failure here does not stop the
                            // station from being stored and played below.
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e) {

                            }

                            // A null station leaves playback as it was. Otherwise the station
                            // becomes the application's current station first, and play() is then
                            // sent through this activity's media controller.
                            if (station != null) {
                                AppApplication.getInstance().setCurrentStation(station);

                                // Start the player
                                MediaControllerCompat.getMediaController(PlayerActivity.this).getTransportControls().play();

                            }
                        }
                    }
            );
        } catch (Exception e) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    /**
     * Chooses the icon from the music stream level. With a maximum of 15, maxVolume / 2 is 7:
     * level 0 shows "off", levels 1 to 6 show "down", 8 to 15 show "up". Level 7 matches neither
     * comparison, so the icon stays as it was.
     */
    private void updateVolumeIcon() {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (currentVolume == 0) {
            volumeButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
        } else if (maxVolume / 2 > currentVolume) {
            volumeButton.setImageResource(R.drawable.ic_volume_down_white_24dp);
        } else if (maxVolume / 2 < currentVolume) {
            volumeButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
        }
    }


    /**
     * Pins a home-screen shortcut that reopens this activity with the station's "id" extra, so
     * handleIdIntent loads that station. The artwork field must be set before the call, because on
     * API 26 and newer it becomes the shortcut icon.
     */
    private void addShortcut() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Only mutable pinned shortcuts with the same id count (see isShortcutPinned); a match
            // shows the "already added" toast and requests nothing.
            if (!isShortcutPinned(currentStation.getId())) {
                Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                intent.putExtra("id", currentStation.getId());
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                // The station id doubles as the shortcut id, which is what isShortcutPinned later
                // compares against.
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(this, currentStation.getId())
                        .setIcon(Icon.createWithBitmap(artwork))
                        .setShortLabel(currentStation.getName())
                        .setIntent(intent)
                        .build();

                // On API 34 and newer, receivers registered at runtime must pass an export flag,
                // so this branch passes RECEIVER_EXPORTED; the older branch uses the plain
                // overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(
                                            R.string.added_shortcut,
                                            currentStation.getName()
                                    ),
                                    Toast.LENGTH_LONG).show();
                            // The receiver unregisters itself after the first "add_action"
                            // broadcast, so every pin request registers and removes exactly one
                            // receiver.
                            context.unregisterReceiver(this);
                        }
                    }, new IntentFilter("add_action"),Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(
                                            R.string.added_shortcut,
                                            currentStation.getName()
                                    ),
                                    Toast.LENGTH_LONG).show();
                            context.unregisterReceiver(this);
                        }
                    }, new IntentFilter("add_action"));
                }

                // The launcher sends this immutable broadcast intent once it accepts the pin
                // request, which triggers the confirmation toast in the receiver above. Request
                // code 123 is the same for every station.
                PendingIntent pi = PendingIntent.getBroadcast(
                        this, 123,
                        new Intent("add_action"), PendingIntent.FLAG_IMMUTABLE);

                // If the ShortcutManager service is missing, no pin is requested, and the receiver
                // registered above stays in place without firing.
                ShortcutManager manager = getSystemService(ShortcutManager.class);
                if (manager != null) {
                    manager.requestPinShortcut(shortcutInfo, pi.getIntentSender());

                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.shortcut_allready_added, currentStation.getName()),
                        Toast.LENGTH_LONG).show();
            }
        } else {

            // Before API 26, the legacy install-shortcut broadcast is used with a fixed drawable
            // icon, so the downloaded artwork is not used here.
            try {
                if (currentStation != null) {

                    Intent shortcutIntent = new Intent(this, PlayerActivity.class);
                    shortcutIntent.putExtra("id", currentStation.getId());

                    Intent addIntent = new Intent();
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, currentStation.getName());
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                            Intent.ShortcutIconResource.fromContext(this, R.drawable.homeicon));
                    // The "duplicate" extra set to false asks the launcher not to add a second
                    // icon for the same intent.
                    addIntent.putExtra("duplicate", false);
                    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                    sendBroadcast(addIntent);

                    // The toast appears right after the broadcast is sent, without any
                    // confirmation from the launcher.
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(
                                    R.string.added_shortcut,
                                    currentStation.getName()
                            ),
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bitmap used as the pinned shortcut icon; the shortcut button sets it to the station image or
     * the home icon before each addShortcut call.
     */
    private Bitmap artwork;

    private void onArtworkLoaded(Bitmap bitmap) {

    }

    /**
     * Connects the seek bar to the music stream. The bar's range is 0 to the stream maximum and
     * starts at the current level, so progress values are real stream levels. This must run after
     * volumeButton and volumeSeekBar are looked up in onCreate.
     */
    private void setupVolumeControl() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        volumeButton.setOnClickListener(this);

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        savedVolume = currentVolume;

        // Multiplying the progress drawable by white tints the track to the bar's own colors.
        volumeSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
        volumeSeekBar.setProgress(currentVolume);

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // This runs for programmatic setProgress calls as well as user drags, so every
                    // setProgress in this class also sets the stream volume. Flag 0 shows no
                    // system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                    updateVolumeIcon();
                } catch (Exception e) {

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Records the level at the start of a drag, so dragging down to 0 still leaves a
                // level to restore.
                savedVolume = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: the drag starts at 8 and ends at 0, so savedVolume stays 8 and a tap on
                // the volume button restores 8. A drag that ends at 5 stores 5.
                if (seekBar.getProgress() != 0) {
                    savedVolume = seekBar.getProgress();
                }

            }
        });

        updateVolumeIcon();
    }

    /**
     * Sets the placeholder art before any station data arrives and installs the toolbar as the
     * action bar.
     */
    private void initToolbar() {
        artImageView.setImageResource(R.drawable.defaultimg);
        setSupportActionBar(toolbar);
    }

    /**
     * Copies the application's current station into currentStation and shows its name, city and
     * art. It runs from onCreate and again on every metadata change, and a null station leaves the
     * views untouched.
     */
    private void refreshStationInfo() {
        try {
            currentStation = AppApplication.getInstance().getCurrentStation();
            if (currentStation != null) {
                titleView.setText(currentStation.getName());
                artistView.setText(currentStation.getCity());

                Glide.with(PlayerActivity.this)
                        .load(R.drawable.player_background)
                        .into(backgroundImage);

                // A null or empty image URL falls back to the default art without any network
                // load.
                if (TextUtils.isEmpty(currentStation.getImageUrl())) {
                    artImageView.setImageResource(R.drawable.defaultimg);
                } else {
                    // The bitmap target hands the decoded image to both the art view and
                    // onArtworkLoaded. The load below draws the same URL straight into the view as
                    // well.
                    Glide.with(PlayerActivity.this)
                            .asBitmap()
                            .load(currentStation.getImageUrl())
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    artImageView.setImageBitmap(bitmap);
                                    onArtworkLoaded(bitmap);
                                }
                                @Override
                                public void onLoadCleared(Drawable placeholder) { }
                            });
                    Glide.with(PlayerActivity.this)
                            .load(currentStation.getImageUrl())
                            .into(artImageView);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts an alarm-triggered station load. A null argument makes it read the activity's own
     * intent. An empty or missing "alarm_key_default_rfm" extra does nothing.
     */
    private void handleAlarmIntent(Intent intent) {
        String stationId;
        if (intent != null) {
            stationId = intent.getStringExtra("alarm_key_default_rfm");
        } else {
            stationId = getIntent().getStringExtra("alarm_key_default_rfm");
        }

        if (!TextUtils.isEmpty(stationId)) {
            // The alarm schedule is refreshed before the delayed load, while handling the extra.
            new AlarmScheduler(getApplicationContext()).refresh();
            final String finalStationId = stationId;

            // The load runs 2000 ms later on the main thread; through the 1000 ms delay in
            // onCreate, that adds up to about 3 s after launch.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadStation(finalStationId);
                }
            }, 2000);
        }
    }

    /**
     * Loads the station named by the "id" extra, which launcher shortcuts carry. A null argument
     * reads the activity's own intent, and the load is skipped when the id is empty or
     * NetworkUtils reports no connection.
     */
    private void handleIdIntent(Intent intent) {
        String stationId;
        if (intent != null) {
            stationId = intent.getStringExtra("id");
        } else {
            stationId = getIntent().getStringExtra("id");
        }

        if (!TextUtils.isEmpty(stationId) && NetworkUtils.isOnline(this)) {
            loadStation(stationId);
        }
    }

    /**
     * Previous is enabled while prevIndex is 0 or more: index 1 gives prevIndex 0, the queue's first
     * item, which is enabled, while index 0 gives -1, which is disabled. Next is enabled while
     * the queue holds an item at index+1: with size 5 and index 4, nextIndex 5 is disabled.
     */
    private void updateNavButtons() {
        int prevIndex = PlaybackQueue.getInstance().getCurrentIndex() - 1;
        int nextIndex = PlaybackQueue.getInstance().getCurrentIndex() + 1;

        List<Object> items = PlaybackQueue.getInstance().getQueue();

        if (prevIndex >= 0) {
            previousButton.setEnabled(true);
            previousButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), R.color.white));

        } else {
            previousButton.setEnabled(false);
            previousButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), R.color.disabled_mode));
        }

        if (items.size() > nextIndex) {
            nextButton.setEnabled(true);
            nextButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), R.color.white));


        } else {
            nextButton.setEnabled(false);

            nextButton.setColorFilter(ContextCompat.getColor(AppApplication.getInstance().getApplicationContext(), R.color.disabled_mode));
        }
    }

    /**
     * Decides whether onNewIntent should schedule a load. Because onNewIntent calls setIntent
     * first, getIntent() here is the new intent, so in practice it returns true when the new
     * intent has the alarm extra, the "id" extra, or ACTION_VIEW.
     */
    private boolean shouldHandleIntent(Intent newIntent) {

        if (getIntent() != null) {
            try {
                if (newIntent.hasExtra("alarm_key_default_rfm")
                        || getIntent().hasExtra("id")) {
                    return true;
                } else if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Scans the pinned shortcuts for a mutable one whose id equals the station id and stops at the
     * first match; without a ShortcutManager it returns false.
     */
    private boolean isShortcutPinned(String id) {
        boolean isPinned = false;
        ShortcutManager manager = getSystemService(ShortcutManager.class);
        if (manager != null) {
            for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                // Immutable shortcuts are skipped, so only dynamically pinned entries count as
                // already added.
                if (!info.isImmutable() && id.equals(info.getId())) {
                    isPinned = true;
                    break;
                }
            }
        }
        return isPinned;
    }

    /**
     * Requests one native ad into the template view. The request is skipped when the application
     * context is null or when AppApplication reports auto-play disabled.
     */
    private void loadNativeAd() {
        Log.e("AdLoaded", "First");

        if (getApplicationContext() == null) {
            return;
        }

        if (!AppApplication.getInstance().isAutoPlayEnabled()) {
            return;
        }

        try {
            AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_AD_UNIT_ID")
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {

                            // A loaded ad is revealed only now, so the template view shows nothing
                            // until an ad is bound to it.
                            nativeAdView.setVisibility(View.VISIBLE);
                            nativeAdView.setNativeAd(nativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            // On failure the template view is hidden and the fallback container
                            // found in onCreate is shown in its place.
                            nativeAdView.setVisibility(View.GONE);
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    })
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            Log.e("NativeAds", "Not Loaded Context");
        }
    }

    /**
     * Moves to the next queue entry only when it exists and is a Station. Example: with a queue of
     * 3 at index 1, nextIndex 2 is valid, so the index becomes 2 and updateNavButtons then
     * disables next, since 3 is not below the size 3. Any exception is swallowed.
     */
    private void playNext() {
        try {

            int nextIndex = PlaybackQueue.getInstance().getCurrentIndex() + 1;

            List<Object> items = PlaybackQueue.getInstance().getQueue();

            // An empty queue returns right away; otherwise, a non-Station entry at nextIndex also
            // leaves everything unchanged.
            if (items.size() == 0) {
                return;
            }

            if (items.size() > nextIndex && items.get(nextIndex) instanceof Station) {

                Station station = (Station) items.get(nextIndex);
                if (station != null) {

                    // The station is stored on AppApplication and the queue index is moved before
                    // play() is sent, and updateNavButtons runs after the index change so the
                    // buttons show the new position.
                    AppApplication.getInstance().setCurrentStation(station);

                    PlaybackQueue.getInstance().setCurrentIndex(nextIndex);

                    // Each skip asks AppApplication to show an interstitial and then calls
                    // loadAdEveryThirdPlay with this activity.
                    AppApplication.getInstance().showInterstitialAd(PlayerActivity.this);

                    AppApplication.getInstance().loadAdEveryThirdPlay(PlayerActivity.this, "YOUR_INTERSTITIAL_AD_UNIT_ID");

                    MediaControllerCompat.getMediaController(PlayerActivity.this).getTransportControls().play();

                    updateNavButtons();

                    AppApplication.getInstance().getAnalyticsTracker().trackPlayLocation("FullPlayer/" + station.getSlug());
                }
            }
        }catch (Exception e){}
    }

    /**
     * Same steps as playNext, one position back. Example: at index 2, prevIndex 1 holds a Station,
     * so that station becomes current and the index becomes 1. At index 0, prevIndex is -1 and
     * nothing happens.
     */
    private void playPrevious() {

        int prevIndex = PlaybackQueue.getInstance().getCurrentIndex() - 1;
        List<Object> items = PlaybackQueue.getInstance().getQueue();
        if (items.size() == 0) {
            return;
        }
        // This uses the same prevIndex >= 0 rule as updateNavButtons, so the button state and the
        // action agree.
        if (prevIndex >= 0 && items.get(prevIndex) instanceof Station) {
            Station station = (Station) items.get(prevIndex);

            if (station != null) {
                AppApplication.getInstance().setCurrentStation(station);

                PlaybackQueue.getInstance().setCurrentIndex(prevIndex);

                AppApplication.getInstance().showInterstitialAd(PlayerActivity.this);

                AppApplication.getInstance().loadAdEveryThirdPlay(PlayerActivity.this, "YOUR_INTERSTITIAL_AD_UNIT_ID");

                MediaControllerCompat.getMediaController(PlayerActivity.this).getTransportControls().play();

                updateNavButtons();

                AppApplication.getInstance().getAnalyticsTracker().trackPlayLocation("FullPlayer/" + station.getSlug());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is chosen after super.onCreate but before setContentView, so the layout
        // inflates with the night or day style.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.AppThemeDarkWhite);
        } else {
            setTheme(R.style.AppTheme);
        }

        // An interstitial request is made on every creation, before the layout is set.
        AppApplication.getInstance().showInterstitialAd(this);

        setContentView(R.layout.activity_player);

        // The database stays open for the activity's life and is closed in onDestroy.
        radioDao = new RadioDao(getApplicationContext());
        radioDao.openWritableDatabase();

        toolbar = findViewById(R.id.toolbar);
        bannerContainer = findViewById(R.id.bannerAdContainer);
        ImageView btnBack = findViewById(R.id.btn_back);
        ImageView btnSettings = findViewById(R.id.btnSettings);
        ImageView btnEqualizer = findViewById(R.id.btnEqualizer);
        ImageButton btnAlarm = findViewById(R.id.btnAlarm);
        ImageButton btnShortcut = findViewById(R.id.btnShortcut);
        ImageButton btnSearch = findViewById(R.id.btnSearch);
        playPauseButton = findViewById(R.id.play_pause);

        nextButton = findViewById(R.id.next);
        previousButton = findViewById(R.id.prev);
        ImageButton btnShare = findViewById(R.id.btnShare);
        titleView = findViewById(R.id.title);
        artistView = findViewById(R.id.artist);
        statusText = findViewById(R.id.statusView);
        touchArea = findViewById(R.id.touch_layout);
        nativeAdView = findViewById(R.id.nativeAdContainer);
        loadingBar = findViewById(R.id.action_progress_bar);

        try {
            // Down, left and up swipes all call playNext with the "next swipe" analytics event,
            // while right calls playPrevious. Failures while attaching the listener are ignored.
            touchArea.setOnTouchListener(new SwipeGestureListener(PlayerActivity.this) {
                @Override
                public void onSwipeDown() {
                    super.onSwipeDown();
                    AppApplication.getInstance().getAnalyticsTracker().trackPlayNextSwipe("FullPlayer/");
                    playNext();

                }

                @Override
                public void onSwipeLeft() {
                    super.onSwipeLeft();
                    AppApplication.getInstance().getAnalyticsTracker().trackPlayNextSwipe("FullPlayer/");
                    playNext();

                }

                @Override
                public void onSwipeRight() {
                    super.onSwipeRight();
                    AppApplication.getInstance().getAnalyticsTracker().trackPlayPrvSwipe("FullPlayer/");
                    playPrevious();

                }

                @Override
                public void onSwipeUp() {
                    super.onSwipeUp();
                    AppApplication.getInstance().getAnalyticsTracker().trackPlayNextSwipe("FullPlayer/");

                    playNext();
                }
            });
        } catch (Exception e) {
        }

        equalizerFrame = findViewById(R.id.frame_equalizer);

        volumeButton = findViewById(R.id.btnVolume);
        volumeSeekBar = findViewById(R.id.seekVolume);

        bottomSheetLayout = findViewById(R.id.bottom_sheet_layout);
        // The sheet's behavior is kept so that onPlaybackStateChanged can collapse it on every
        // real state change.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);

        // container shown when the native ad fails to load
        adContainer = findViewById(2131362556);

        artImageView = findViewById(R.id.artSmall);
        backgroundImage = findViewById(R.id.backgroundImage);
        // Register the Listeners
        btnShare.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btnEqualizer.setOnClickListener(this);
        btnAlarm.setOnClickListener(this);
        btnShortcut.setOnClickListener(this);
        btnSearch.setOnClickListener(this);


        // Order matters here: the volume views, queue buttons and station info are set up before
        // the ad request, and each of these needs the views found above.
        initToolbar();

        // Setup the SeekBar Progress
        setupVolumeControl();

        updateNavButtons();

        refreshStationInfo();

        loadNativeAd();


        try {
            // Extras are handled only on a fresh creation. When the activity is recreated with
            // saved state, the launch station is not loaded again. The 1000 ms delay comes before
            // both handlers.
            if (hasLaunchExtras() && savedInstanceState == null) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handleAlarmIntent(null);
                            handleIdIntent(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }
        });
    }

    /**
     * Closes the database opened in onCreate, or reopened by the alarm button, before the base
     * teardown runs.
     */
    @Override
    protected void onDestroy() {
        try {


            if (radioDao != null) {
                radioDao.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Registration happens on every resume, which routes media session updates to
            // onMetadataChanged and onPlaybackStateChanged.
            registerMediaListener(PlayerActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * True when the activity's current intent carries either the alarm extra or the "id" extra.
     * onCreate and onBackPressed use it to tell an alarm or shortcut launch from normal
     * navigation.
     */
    private boolean hasLaunchExtras() {
        if (getIntent() != null) {
            try {
                return getIntent().hasExtra("alarm_key_default_rfm")
                        || getIntent().hasExtra("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // setIntent makes getIntent() return the new intent, which shouldHandleIntent and the
        // back-press logic rely on.
        setIntent(newIntent);

        try {
            // As in onCreate, both handlers run 1000 ms later, and the alarm path adds its own
            // 2000 ms.
            if (shouldHandleIntent(newIntent)) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handleAlarmIntent(newIntent);
                            handleIdIntent(newIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Closes a visible rating dialog first, then picks one back action. An alarm or shortcut
     * launch opens the main screen and finishes this task's activities. Otherwise back closes the
     * equalizer panel if it is open, or else goes back normally. Any exception is logged and the
     * press is dropped.
     */
    @Override
    public void onBackPressed() {
        try {
            if (ratingDialog != null && ratingDialog.isShowing()) {
                // adShown is set before dismissing, the same way the dialog's own dismiss listener
                // sets it.
                AppApplication.getInstance().adShown = true;
                ratingDialog.dismiss();
            }

            if (hasLaunchExtras()) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                Log.e("miniplayer", "miniplayerisplaying");
                startActivity(intent);

                // finishAffinity removes every activity in this task, so back from an alarm or
                // shortcut launch lands only on the freshly started main screen.
                androidx.core.app.ActivityCompat.finishAffinity(this);

            } else if (equalizerFrame.getVisibility() == View.GONE) {
                // With the panel GONE, back behaves normally. When it is visible, back only hides
                // it. Any other visibility, such as INVISIBLE, reaches the last branch and also
                // goes back.
                Log.e("framevisible", "equalizeframevisible");
                super.onBackPressed();
            } else if (equalizerFrame.getVisibility() == View.VISIBLE) {
                equalizerFrame.setVisibility(View.GONE);
                Log.e("framevisibleisvisible", "equalizeframevisibleisvisible");
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            Log.e("fullplayererror", "" + e);
        }

    }


    // Media Controls

    @Override
    public void onClick(View v) {

        // Clicks that arrive while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }

        switch (v.getId()) {
            case R.id.play_pause:

                // Without a connected media session the button does nothing; otherwise isPlaying
                // decides between pause and play.
                if (isMediaConnected()) {
                    if (isPlaying()) {
                        MediaControllerCompat.getMediaController(PlayerActivity.this).getTransportControls().pause();
                    } else {
                        MediaControllerCompat.getMediaController(PlayerActivity.this).getTransportControls().play();
                    }
                }

                break;
            case R.id.btnShare:

                try {
                    // This share uses the application's current station, while the id-based case
                    // below uses this activity's copy.
                    AppApplication.getInstance().shareStation(AppApplication.getInstance().getCurrentStation());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2131362136:
                // shares the station shown on this screen
                try {
                    if (currentStation != null) {
                        AppApplication.getInstance().shareStation(currentStation);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.next:
                playNext();
                break;
            case R.id.prev:

                playPrevious();
                break;
            case R.id.btn_back:
                try {
                    onBackPressed();
                } catch (Exception e) {

                }
                break;
            case R.id.btnSettings:

                // Each tap creates a new options dialog.
                OptionsDialogFragment optionsDialog = new OptionsDialogFragment();
                optionsDialog.show(getSupportFragmentManager(), optionsDialog.getTag());
                break;
            case R.id.btnEqualizer:
                try {
                    if (equalizerFrame.getVisibility() == View.GONE) {
                        equalizerFrame.setVisibility(View.VISIBLE);
                        Log.e("toolbarequalizer", "toolbarequalizer");
                    }

                    // The equalizer is attached only when audioSessionId is positive. Otherwise only
                    // the error path is tracked, and the panel opened above stays empty.
                    int sessionId = AppApplication.getInstance().audioSessionId;

                    if (sessionId > 0) {
                        com.bullhead.equalizer.EqualizerFragment equalizerFragment
                                = com.bullhead.equalizer.EqualizerFragment.newBuilder()
                                .setAccentColor(Color.parseColor("#4caf50"))
                                .setAudioSessionId(sessionId)
                                .build();
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_equalizer, equalizerFragment).commit();

                        AppApplication.getInstance().getAnalyticsTracker().trackEqualizer("FullPlayer/");
                    } else {
                        AppApplication.getInstance().getAnalyticsTracker().trackEqualizer("FullPlayerError/");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btnAlarm:
                // The database may have been closed and cleared, so it is reopened here before the
                // alarm lookup.
                if (radioDao == null) {
                    radioDao = new RadioDao(getApplicationContext());
                    radioDao.openWritableDatabase();
                }

                Intent intent;
                // With no stored alarm the user goes to the screen that creates one; with an
                // existing alarm, to the screen that shows the current one.
                if (radioDao.getAlarm() == null) {
                    intent = new Intent(getApplicationContext(), AlarmActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), AlarmCurrentActivity.class);
                }
                startActivity(intent);

                break;
            case R.id.btnShortcut:

                // Picks the shortcut icon, then calls addShortcut. A null station, a null URL or
                // an empty URL uses the bundled home icon at once; otherwise the station image is
                // fetched asynchronously and addShortcut runs from the callback.
                try {
                    try {
                        if (currentStation == null) {
                            artwork = BitmapFactory.decodeResource(getResources(), R.drawable.homeicon);
                            addShortcut();
                        } else if (currentStation.getImageUrl() == null) {
                            artwork = BitmapFactory.decodeResource(getResources(), R.drawable.homeicon);
                            addShortcut();
                        } else if (currentStation.getImageUrl().length() == 0) {
                            artwork = BitmapFactory.decodeResource(getResources(), R.drawable.homeicon);
                            addShortcut();
                        } else {
                            try {
                                ImageLoader.getInstance().load(currentStation.getImageUrl(), new ArtworkCallback() {
                                    @Override
                                    public void onLoaded(Bitmap resource) {
                                        // A successful callback with a null bitmap neither sets
                                        // artwork nor adds a shortcut.
                                        if (resource != null) {
                                            artwork = resource;
                                            addShortcut();
                                        }
                                    }

                                    @Override
                                    public void onFailed(Drawable errorDrawable) {
                                        // A failed download falls back to the home icon, so the
                                        // shortcut is still offered.
                                        try {
                                            artwork = BitmapFactory.decodeResource(getResources(), R.drawable.homeicon);
                                            addShortcut();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnSearch:
                startActivity(new Intent(getApplicationContext(), SearchStationActivity.class));
                break;
            case R.id.btnVolume:
                // Toggles mute. At progress 0 it restores savedVolume, or half the maximum when
                // nothing is saved: with a maximum of 15, 15 / 2 gives 7. The bar is then reset
                // from the level the stream actually reports.
                if (volumeSeekBar.getProgress() == 0) {

                    if (savedVolume == 0) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
                    } else {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                    }

                    volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                } else {
                    // setProgress(0) already sets the stream to 0 through onProgressChanged, and
                    // the explicit call repeats that. savedVolume is left as it was so the next
                    // tap can restore it.
                    volumeSeekBar.setProgress(0);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }

                updateVolumeIcon();
                break;

            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware volume keys resync the seek bar and savedVolume with the stream level read
        // here. The key is still passed to super, so the default volume handling runs too.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setProgress(currentVolume);
            savedVolume = currentVolume;
            updateVolumeIcon();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            updateVolumeIcon();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        // Status and error code come from AppApplication, not from the metadata. Null metadata,
        // STATE_NONE or a finishing activity leave the screen untouched, and every other update
        // first redraws the station info.
        int status = AppApplication.getInstance().getPlaybackState();
        int errorCode = AppApplication.getInstance().getPlaybackErrorCode();

        if (metadata == null) {
            return;
        }
        if (status == PlaybackStateCompat.STATE_NONE) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        refreshStationInfo();

        switch (status) {
            // When stopped, the status line shows the application's deviceInfo, or the "no device"
            // string when it equals "".
            case PlaybackStateCompat.STATE_STOPPED:
                try {

                    String deviceFoundInfo = AppApplication.deviceInfo;
                    if (deviceFoundInfo == "") {
                        statusText.setText(getString(R.string.status_no_device));
                    } else {
                        statusText.setText(deviceFoundInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    if (!isFinishing()) {
                        Glide.with(PlayerActivity.this)
                                .load(R.drawable.player_background)
                                .into(backgroundImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_ERROR:
                // In paused and error states, error code 1232 shows status_no_network and 1231
                // shows no_network. Any other code falls back to the deviceInfo text used for
                // STATE_STOPPED.
                if (errorCode == 1232) {
                    statusText.setText(getString(R.string.status_no_network));
                } else if (errorCode == 1231) {
                    statusText.setText(getString(R.string.no_network));
                } else {
                    String deviceFoundInfo = AppApplication.deviceInfo;
                    if (deviceFoundInfo == "") {
                        statusText.setText(getString(R.string.status_no_device));
                    } else {
                        statusText.setText(deviceFoundInfo);
                    }
                }
                try {

                    if (!isFinishing()) {
                        Glide.with(PlayerActivity.this)
                                .load(R.drawable.player_background)
                                .into(backgroundImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                // Buffering only changes the status text; the background is left as it is.
                statusText.setText(getString(R.string.status_buffering));
                break;
            case PlaybackStateCompat.STATE_CONNECTING:
                statusText.setText(getString(R.string.status_buffering));
                try {
                    if (!isFinishing()) {
                        Glide.with(PlayerActivity.this)
                                .load(R.drawable.player_background)
                                .into(backgroundImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                statusText.setText(getString(R.string.status_buffering));
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                try {
                    // Artist is tried first, then album artist. When a key is present but its
                    // value is null or empty, the status becomes a single space and the artist
                    // view keeps its last text. With neither key, both views show "Unknown Artist
                    // - " followed by the display subtitle.
                    if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_ARTIST)) {
                        if (metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) != null
                                && !metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST).isEmpty()) {
                            statusText.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
                            artistView.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));

                        } else {
                            statusText.setText(" ");
                        }
                    } else if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST)) {
                        if (metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST) != null
                                && !metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST).isEmpty()) {
                            statusText.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST));
                            artistView.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST));

                        } else {
                            statusText.setText(" ");
                        }
                    } else {
                        String toLoad = "Unknown Artist - " + metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
                        statusText.setText(toLoad);
                        artistView.setText(toLoad);
                    }
                } catch (Exception e) {
                }

                try {

                    if (!isFinishing()) {
                        Glide.with(PlayerActivity.this)
                                .load(2131886080)
                                .into(backgroundImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {

        // Drives the controls from the session state: it collapses the bottom sheet, enables
        // play/pause, then sets the icon, loading bar and status for each known state. STATE_NONE
        // only shows the loading bar, and states with no case here keep the common steps only.
        if (isFinishing()) {
            return;
        }

        if (state == null) {
            return;
        }

        // STATE_NONE returns before isFirstState is cleared, so the first real state still counts
        // as the first.
        if (state.getState() == PlaybackStateCompat.STATE_NONE) {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
            }
            return;
        }

        try {
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } catch (Exception e) {
        }

        // The first real state shows the loading bar even if it is PLAYING, whose case below hides
        // it again straight away.
        if (state.getState() == PlaybackStateCompat.STATE_CONNECTING || isFirstState) {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
            }
            isFirstState = false;
        }
        playPauseButton.setEnabled(true);
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:

                try {
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                    }

                    if (!isFinishing()) {
                        Glide.with(PlayerActivity.this)
                                .load(R.drawable.player_background)
                                .into(backgroundImage);
                    }

                    playPauseButton.setImageResource(R.drawable.ic_player_pause);
                    playPauseButton.setSelected(true);

                    // The rating dialog is offered on PLAYING only when shouldShowAds is true, and
                    // at most once per activity instance through ratingShown.
                    if (AppApplication.getInstance().shouldShowAds()) {
                        Log.e("Count",
                                "Done");
                        if (!ratingShown) {
                            ratingShown = true;
                            showRatingDialog();
                        }
                    } else {
                        Log.e("Count", "error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case PlaybackStateCompat.STATE_PAUSED:

                try {
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                    }

                    playPauseButton.setImageResource(R.drawable.ic_player_play);
                    playPauseButton.setSelected(false);

                    // A pause shows the deviceInfo text or the "no device" string, the same rule
                    // metadata updates use.
                    String deviceFoundInfo = AppApplication.deviceInfo;
                    if (deviceFoundInfo == "") {
                        statusText.setText(getString(R.string.status_no_device));
                    } else {
                        statusText.setText(deviceFoundInfo);
                    }
                    if (!isFinishing()) {
                        Glide.with(PlayerActivity.this)
                                .load(R.drawable.player_background)
                                .into(backgroundImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PlaybackStateCompat.STATE_STOPPED:

                try {
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                    }

                    playPauseButton.setImageResource(R.drawable.ic_player_play);
                    playPauseButton.setSelected(false);

                    String stoppedDeviceFoundInfo = AppApplication.deviceInfo;
                    if (stoppedDeviceFoundInfo == "") {
                        statusText.setText(getString(R.string.status_no_device));
                    } else {
                        statusText.setText(stoppedDeviceFoundInfo);
                    }

                    if (!isFinishing()) {
                        Glide.with(PlayerActivity.this)
                                .load(R.drawable.player_background)
                                .into(backgroundImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case PlaybackStateCompat.STATE_CONNECTING:
                try {
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                    // Connecting to a new stream resets the art to the placeholder until
                    // refreshStationInfo loads the station image.
                    artImageView.setImageResource(R.drawable.defaultimg);
                    if (!isFinishing()) {
                        Glide.with(PlayerActivity.this)
                                .load(R.drawable.player_background)
                                .into(backgroundImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                try {
                    if (loadingBar != null) {

                        loadingBar.setVisibility(View.VISIBLE);
                    }
                    playPauseButton.setImageResource(R.drawable.ic_player_pause);
                    playPauseButton.setSelected(true);
                    statusText.setText(getString(R.string.status_buffering));

                    if (!isFinishing()) {
                        Glide.with(PlayerActivity.this)
                                .load(R.drawable.player_background)
                                .into(backgroundImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PlaybackStateCompat.STATE_ERROR:
                try {
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                    }
                    playPauseButton.setImageResource(R.drawable.ic_player_play);
                    playPauseButton.setSelected(false);
                    // An error always shows status_no_network here; the error code is not
                    // consulted in this callback.
                    statusText.setText(getString(R.string.status_no_network));

                    if (!isFinishing()) {
                        Glide.with(PlayerActivity.this)
                                .load(R.drawable.player_background)
                                .into(backgroundImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds and shows the rating dialog. Choosing a rating closes it after 400 ms, logs the
     * value, and sends ratings of 3 or more to the store listing, while lower ratings get a
     * thank-you toast. adShown is set when the dialog opens, when it is dismissed and after a
     * rating.
     */
    public void showRatingDialog() {
        try {
            View dialogView = getLayoutInflater()
                    .inflate(R.layout.rating_dialog, null, false);
            RotationRatingBar ratingBar = dialogView.findViewById(R.id.rating_view);
            Button cancelVote = dialogView.findViewById(R.id.never_show);
            EditText editText = dialogView.findViewById(R.id.feedback_edit_text);
            ratingBar.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            cancelVote.setVisibility(View.VISIBLE);

            // The dialog is kept in a field so that onBackPressed and the rating runnable can
            // dismiss it.
            ratingDialog = new AlertDialog.Builder(PlayerActivity.this).setView(dialogView).create();
            ratingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppApplication.getInstance().adShown = true;
                }
            });

            ratingBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            ratingBar.setOnRatingChangeListener(new RatingBarBase.OnRatingChangeListener() {
                @Override
                public void onRatingChanged(RatingBarBase ratingBar, float newRating, boolean fromUser) {

                    try {
                        Handler handler = new Handler();
                        // The 400 ms delay lets the rating bar show the chosen value before the
                        // dialog closes. newRating is captured here and copied into the rating field when
                        // the runnable runs.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                rating = newRating;
                                try {
                                    ratingDialog.dismiss();
                                } catch (Exception e) {

                                }

                                try {
                                    AnalyticsTracker.getInstance().trackRating(String.valueOf(rating));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The threshold is inclusive: 3.0 opens the store page, while 2.5
                                // only shows the thank-you toast.
                                if (rating >= 3) {

                                    try {
                                        AnalyticsTracker.getInstance().trackRatingGooglePlay(String.valueOf(rating));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // The market URI is tied to the store app's package. If
                                        // starting it throws, for example when that app is not
                                        // installed, the catch below opens the same listing as a
                                        // web page in a new task.
                                        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zensarel.fmradiostations"));
                                        storeIntent.setPackage("com.android.vending");
                                        startActivity(storeIntent);
                                        Toast.makeText(getApplicationContext(), R.string.google_play_rating_thank, Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        try {
                                            AnalyticsTracker.getInstance().trackRatingOnBrowser(String.valueOf(rating));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zensarel.fmradiostations"));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        Toast.makeText(getApplicationContext(), R.string.google_play_rating_thank, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Thank you for taking the time to provide a rating", Toast.LENGTH_LONG).show();
                                }
                                AppApplication.getInstance().adShown = true;
                                // The rated mark is written after every rating, whether high or
                                // low.
                                PrefUtils.markRated(getApplicationContext(), 1);
                            }
                        }, 400);
                    } catch (Exception e) {
                    }

                }
            });

            // adShown is set as the dialog is about to appear, so it is already true while the
            // prompt is on screen.
            AppApplication.getInstance().adShown = true;
            ratingDialog.setCanceledOnTouchOutside(false);
            ratingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
