/*
 * MainActivity runs the main screen: a four-page ViewPager kept in step with a bottom navigation
 * bar, a side drawer whose item actions are deferred until it closes, a mini player strip driven
 * by media playback callbacks, an adaptive banner ad, and Play in-app updates. onCreate applies
 * the theme, inflates and wires the views, builds the drawer, and schedules update setup five
 * seconds later. It also builds the exit dialog when ads are enabled and requests one banner on
 * the first layout pass. Playback state changes update the play button and progress bar, then call
 * refreshStation, which loads the current station from the application object and starts or stops
 * a spinning animation on its image. State is shared between callbacks through fields:
 * pendingNavItemId carries a drawer choice into onDrawerClosed, and selectedMenuItem carries the
 * checked bottom item between page changes. The back key, the exit dialog and the rating dialog
 * read and write application-wide flags on AppApplication.
 */
package com.zensarel.fmradiostations.ui.activities;

import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.tasks.OnSuccessListener;

import androidx.fragment.app.FragmentPagerAdapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.fragments.HomeFragment;
import com.zensarel.fmradiostations.ui.fragments.SettingsFragment;
import com.zensarel.fmradiostations.ui.ratingbar.RotationRatingBar;

import app.ui.dialog.FavoritesFragment;
import app.ui.dialog.RecommendedFragment;
import app.main.AnalyticsTracker;
import app.main.SwipeGestureListener;
import listeners.MediaStateListener;
import model.Station;
import rating.RatingBarBase;
import utils.PrefUtils;
import utils.ImageLoader;
import utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the pager's page-change listener, the bottom bar's item
 * listener and the media-state listener, so the callbacks below are invoked by those three sources
 * rather than called directly, apart from onNavigationItemSelected, which onPageSelected also
 * calls.
 */
public class MainActivity extends base.BaseActivity implements ViewPager.OnPageChangeListener, BottomNavigationView.OnNavigationItemSelectedListener, MediaStateListener {
    /**
     * The same request code is passed for both the flexible and the immediate update flows started
     * in setupUpdateListener.
     */
    private static int UPDATE_REQUEST_CODE = 1991;
    public Toolbar toolbar;
    private ViewPager viewPager;
    private BottomNavigationView bottomNavigation;
    private MenuItem moreMenuItem;
    private MenuItem selectedMenuItem;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * The value -1 means no drawer item is waiting. setupNavigationListener stores the chosen item
     * id here, and onDrawerClosed runs the matching action and resets it. The >= 0 test works
     * because generated resource ids are positive.
     */
    private int pendingNavItemId = -1;
    private ImageView stationImage;
    private ImageView playButton;
    private ProgressBar progressBar;
    private AppCompatEditText searchEditText;
    private Station currentStation;
    /**
     * Read through isImageSpinning() and written through setImageSpinning(); refreshStation and
     * the paused/stopped/error branch of onPlaybackStateChanged are its only writers.
     */
    private boolean isImageSpinning;
    /**
     * This stays null when ads were disabled at creation time, so every use of it checks for null
     * first.
     */
    private Dialog exitDialog;
    private FrameLayout adContainer;
    private com.google.android.gms.ads.AdView adView;
    /**
     * A global layout listener fires on every layout pass, so this flag lets only the first pass
     * call loadAd; the listener itself stays registered.
     */
    private boolean adRequested = false;
    private com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager;
    /**
     * Holds the last value picked in the rating dialog; it is written inside the delayed runnable,
     * not when the bar changes.
     */
    private float userRating;
    private com.google.android.play.core.install.InstallStateUpdatedListener installStateListener;
    private SectionsPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView so the inflated views pick up its
        // attributes.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.main_activity);
        // initViews must run first because it assigns drawerLayout, toolbar and navigationView,
        // which setupDrawer uses; swapping the two calls would pass null views to the drawer
        // toggle.
        initViews();
        setupDrawer();
        // A Handler built with no arguments posts to the current (main) thread. onResume later
        // posts checkForUpdate with the same 5000 ms delay, so on first launch this setup is
        // queued ahead of that check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupUpdateListener();
            }
        }, 5000);

        // When ads are disabled at creation, no exit dialog exists, and onBackPressed moves the
        // task to the back instead.
        if(!AppApplication.getInstance().adsDisabled) {
            buildExitDialog();
        }

        // The AdView is created in code and placed in the layout's container; its unit id and size
        // are set only later, in loadAd.
        adContainer = findViewById(R.id.adView);
        adView = new com.google.android.gms.ads.AdView(this);
        adContainer.addView(adView);

        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!adRequested) {
                    adRequested = true;
                    loadAd();
                }
            }
        });
    }

    private void setupUpdateListener() {
        // Creates the update manager and a listener that reacts to flexible-download progress. A
        // finished download shows the restart snackbar; a finished install removes the listener,
        // since nothing more will arrive for this update.
        appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);
        installStateListener = new com.google.android.play.core.install.InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateSnackbar();
                } else if (state.installStatus() == InstallStatus.INSTALLED) {
                    // Inside the anonymous class, this is the listener itself, so it unregisters
                    // only this listener.
                    appUpdateManager.unregisterListener(this);
                }
            }
        };

        appUpdateManager.registerListener(installStateListener);

        // The update info lookup is asynchronous, and only the success path is handled; a failed
        // lookup shows nothing.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // The prompt is shown at most once per available version code. With 40 stored and
                // 42 available, 42 is saved and the flow may start; on the next launch 42 < 42 is
                // false, so no prompt. The version is saved before availability is checked, so it
                // is recorded even when no update flow starts.
                if (PrefUtils.getLastVersion(getApplicationContext()) < appUpdateInfo.availableVersionCode()) {
                    PrefUtils.setLastVersion(getApplicationContext(), appUpdateInfo.availableVersionCode());

                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        // Flexible is tried first because its download finishes in the background
                        // and is completed through the snackbar. Immediate is used only when
                        // flexible is not allowed.
                        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                            try {
                                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, MainActivity.this, UPDATE_REQUEST_CODE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            try {
                                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, UPDATE_REQUEST_CODE);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Converts the display width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 2.625 gives 411.43, which the int cast truncates to 411 dp.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void setupDrawer() {
        // The toggle links the toolbar's navigation icon to the drawer. The close callback is
        // overridden so that drawer actions start only after the closing animation is done.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_open) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Only a close that follows an item tap has a pending id; closing by swipe or by
                // the icon leaves it at -1, and nothing runs.
                if (pendingNavItemId >= 0) {
                    switch (pendingNavItemId) {
                        case R.id.nav_facebook:
                            try {
                                PackageManager packageManager = getApplicationContext().getPackageManager();
                                // getPackageInfo throws when the named package is not installed.
                                // The catch then opens the web address instead, and the same
                                // fallback applies if starting the app link fails.
                                packageManager.getPackageInfo("com.facebook.katana", 0);
                                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/123456789012345"));
                                startActivity(appIntent);
                            } catch (Exception e) {
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage-123456789012345"));
                                startActivity(webIntent);
                            }
                            break;
                        case R.id.nav_send_feedback:
                            try {
                                // A mailto VIEW intent with a subject extra. If no mail handler
                                // exists, startActivity throws, and the catch shows a toast
                                // instead of crashing.
                                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:contact@mail.example"));
                                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(MainActivity.this,"Sorry...You don't have any mail app", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            break;
                        case R.id.nav_share_with_friend:
                            try {
                                // This drawer item opens the in-app rating dialog; any error from
                                // building it is only logged.
                                showRatingDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case R.id.nav_open_yt:
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // setPackage limits the intent to that one app. When it is not
                                // installed, ActivityNotFoundException is thrown, and the catch
                                // repeats the request without a package, so any handler such as a
                                // browser can open it.
                                intent.setPackage("com.google.android.youtube");
                                intent.setData(Uri.parse("https://www.youtube.com/channel/UCexampleChannel000000000"));
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://www.youtube.com/channel/UCexampleChannel000000000"));
                                startActivity(intent);
                            }
                            break;
                        case R.id.nav_email:
                            try {
                                // Same mailto handling as the feedback item, but without a
                                // subject.
                                Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:contact@mail.example"));
                                startActivity(mailIntent);
                            } catch (Exception e) {
                                Toast.makeText(MainActivity.this,"Sorry...You don't have any mail app", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            break;
                    }
                    // Clearing the id means a later close with no new selection does nothing.
                    pendingNavItemId = -1;
                }
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state; it is
        // called after the toggle is added as a listener.
        actionBarDrawerToggle.syncState();
        setupNavigationListener();
    }

    private void setupNavigationListener() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The item is only marked and remembered here. Its action waits for
                // onDrawerClosed, which closeDrawers triggers.
                item.setChecked(true);
                pendingNavItemId = item.getItemId();
                drawerLayout.closeDrawers();
                return true;
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // onPageSelected maps pager page to bottom menu index: pages 0 and 1 use items 0 and 1, but pages 2 and
        // 3 use items 3 and 4, so menu item 2 is skipped. Keep this mapping in step with
        // onNavigationItemSelected and the order in setupViewPager.
        moreMenuItem = bottomNavigation.getMenu().getItem(2);
        // Unchecks the last item this method checked. On the first call nothing has been recorded
        // yet, so item 0, the bar's default, is unchecked instead.
        if (selectedMenuItem != null) {
            selectedMenuItem.setChecked(false);
        } else {
            bottomNavigation.getMenu().getItem(0).setChecked(false);
        }
        // Each case checks the matching item by hand and routes back through
        // onNavigationItemSelected. Both setSelectedItemId and that direct call ask the pager for
        // the page it is already on.
        switch (position) {
            case 0:
                bottomNavigation.setSelectedItemId(R.id.main_nav_home);
                bottomNavigation.getMenu().getItem(0).setChecked(true);
                onNavigationItemSelected(bottomNavigation.getMenu().getItem(0));
                selectedMenuItem = bottomNavigation.getMenu().getItem(0);
                break;
            case 1:
                bottomNavigation.setSelectedItemId(R.id.main_nav_favorite);
                bottomNavigation.getMenu().getItem(1).setChecked(true);
                onNavigationItemSelected(bottomNavigation.getMenu().getItem(1));
                selectedMenuItem = bottomNavigation.getMenu().getItem(1);
                break;
            case 2:
                bottomNavigation.setSelectedItemId(R.id.main_nav_for_you);
                bottomNavigation.getMenu().getItem(3).setChecked(true);
                onNavigationItemSelected(bottomNavigation.getMenu().getItem(3));
                selectedMenuItem = bottomNavigation.getMenu().getItem(3);
                break;
            case 3:
                bottomNavigation.setSelectedItemId(R.id.main_navigation_more);
                bottomNavigation.getMenu().getItem(4).setChecked(true);
                onNavigationItemSelected(bottomNavigation.getMenu().getItem(4));
                selectedMenuItem = bottomNavigation.getMenu().getItem(4);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Maps menu ids to pager pages: home 0, favorite 1, for-you 2, more 3. An id outside the
        // switch, such as the item at index 2, leaves the pager where it is.
        switch (item.getItemId()) {
            case R.id.main_nav_favorite:
                viewPager.setCurrentItem(1);
                break;
            case R.id.main_nav_home:
                viewPager.setCurrentItem(0);
                break;
            case R.id.main_nav_for_you:
                viewPager.setCurrentItem(2);
                break;
            case R.id.main_navigation_more:
                viewPager.setCurrentItem(3);
                break;
        }
        // Returning false leaves the bottom bar's own checked state unchanged; onPageSelected sets the checked
        // item by hand through selectedMenuItem instead.
        return false;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // A null state is ignored, and the UI keeps whatever it last showed.
        if (state == null) return;

        // Playing shows the pause icon and refreshes the station. Paused, stopped and error show
        // the play icon and stop the spin. Buffering and connecting hide the button behind the
        // progress bar. Any other state, such as none, changes nothing.
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                try {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_pause_btn);
                playButton.setSelected(true);
                // refreshStation reloads the station image and starts the spin animation when it
                // is not already running.
                refreshStation();
                break;

            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_ERROR:
                try {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_play_btn);
                playButton.setSelected(false);
                // Clearing the flag here lets the next playing callback start a fresh animation
                // through refreshStation.
                if (isImageSpinning()) {
                    setImageSpinning(false);
                    stationImage.clearAnimation();
                }
                break;

            case PlaybackStateCompat.STATE_BUFFERING:
                try {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
                // The button is hidden while buffering, so it cannot be tapped again until a
                // playing, paused, stopped or error state shows it.
                playButton.setVisibility(View.GONE);
                break;

            case PlaybackStateCompat.STATE_CONNECTING:
                playButton.setVisibility(View.GONE);
                try {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }


    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The order matters: refreshStation below needs stationImage and playButton assigned, and
        // setupViewPager needs both the pager and the adapter.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);

        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        setupViewPager();

        stationImage = findViewById(R.id.stationImage);
        playButton = findViewById(R.id.playImage);
        progressBar = findViewById(R.id.progressBar);
        navigationView = findViewById(R.id.nvView);
        drawerLayout = findViewById(R.id.drawerLayout);

        refreshStation();

        try {
            // Swiping up on the station artwork opens the full player screen; any failure while
            // attaching the listener is ignored.
            stationImage.setOnTouchListener(new SwipeGestureListener(this) {
                @Override
                public void onSwipeUp() {
                    super.onSwipeUp();
                    Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
        }

        try {
            // Tapping this view also opens the full player screen.
            findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), PlayerActivity.class);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing unless the network is up and the media service is
                // connected. The progress bar is shown before play so feedback appears at once; a
                // later playback callback hides it. Pause leaves the bar as it is.
                if (NetworkUtils.isConnected(getApplicationContext())) {
                    if (isServiceConnected()) {
                        if (isPlaying()) {
                            MediaControllerCompat.getMediaController(MainActivity.this)
                                    .getTransportControls()
                                    .pause();
                        } else {
                            try {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                            }
                            MediaControllerCompat.getMediaController(MainActivity.this)
                                    .getTransportControls()
                                    .play();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // This looks up the same toolbar again so the search field can be found inside it.
        toolbar = findViewById(R.id.toolbar);
        searchEditText = toolbar.findViewById(R.id.search);
        // TYPE_NULL stops the soft keyboard for this field, so it works only as a trigger that
        // opens SearchStationActivity.
        searchEditText.setInputType(InputType.TYPE_NULL);
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.e("CheckView", hasFocus + "");
                if (hasFocus) {
                    try {
                        Intent intent = new Intent(getApplicationContext(), SearchStationActivity.class);
                        startActivity(intent);

                    } catch (Exception ignored) {
                    }
                }
            }
        });
        // The click handler covers taps while the field already has focus, when no focus change
        // fires; onResume clears focus so the next tap fires the focus listener again.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getApplicationContext(), SearchStationActivity.class);
                    startActivity(intent);

                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * The touch is dispatched first and its result is returned, so normal handling is unchanged.
     * Afterwards, if an EditText had focus and this is a finger-up outside it, the keyboard is
     * hidden. x and y move the raw screen point into the focused view's parent coordinates so they
     * can be compared with its left, top, right and bottom. Any exception makes the method return
     * false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            View v = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(ev);

            if (v instanceof EditText) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                float y = ev.getRawY() + w.getTop() - scrcoords[1];

                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (x < w.getLeft() || x >= w.getRight()
                            || y < w.getTop() || y > w.getBottom()) {
                        @SuppressLint("RestrictedApi") InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null)
                            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    }
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setupViewPager() {
        try {
            // Fragments are added only when the adapter is empty; otherwise it is told to refresh.
            // The add order fixes pages 0 to 3, which both navigation handlers depend on.
            if (pagerAdapter.getCount() == 0) {
                pagerAdapter.addFragment(new HomeFragment(), R.string.tab_text_1);
                pagerAdapter.addFragment(new FavoritesFragment(), R.string.tab_text_3);
                pagerAdapter.addFragment(new RecommendedFragment(), R.string.recommended_text);
                pagerAdapter.addFragment(new SettingsFragment(), R.string.tab_text_4);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            viewPager.setAdapter(pagerAdapter);
            // A limit of 4 with four pages keeps every page's fragment alive while switching tabs.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isImageSpinning() {
        return isImageSpinning;
    }

    /**
     * super.onBackPressed is never called, so the back key never finishes this activity directly.
     * With ads enabled it shows the exit dialog, or does nothing if that dialog is missing or
     * already showing. With ads disabled it sends the task to the background, and it finishes the
     * task's activities only if that fails.
     */
    @Override
    public void onBackPressed() {
        try {
            if(!AppApplication.getInstance().adsDisabled) {
                if(exitDialog!=null && !exitDialog.isShowing()) {
                    exitDialog.show();
                }
            }
            else {
                try {
                    moveTaskToBack(true);
                } catch (Exception e) {
                    ActivityCompat.finishAffinity(MainActivity.this);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The unit id and size must be set before loadAd. The container is made visible only in
     * onAdLoaded; a failed load leaves its visibility as the layout set it.
     */
    private void loadAd() {
        try {

            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            com.google.android.gms.ads.AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Each resume clears the search field's focus so it can trigger search again. It also
     * schedules a check, five seconds later, for an update that finished downloading while the
     * screen was away.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            updateStatus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (searchEditText != null) {
                searchEditText.clearFocus();
            }
        } catch (Exception ignored) {

        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkForUpdate();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Both values may still be null if the activity is destroyed before the five-second setup
        // ran, hence the null checks.
        if (appUpdateManager != null && installStateListener != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
        super.onDestroy();
    }


    /**
     * The station comes from the application object. A null station returns early and leaves the
     * image and animation as they are. A station with an empty image URL keeps its current image,
     * but its spin state is still updated.
     */
    private void refreshStation() {
        try {
            currentStation = AppApplication.getInstance().getCurrentStation();
            if (currentStation == null) return;

            if (!TextUtils.isEmpty(currentStation.getImageUrl())) {
                // R.drawable.station is passed as the image shown while loading or on failure.
                ImageLoader.getInstance().load(currentStation.getImageUrl(), R.drawable.station, stationImage);
            }

            // isImageSpinning records that the spin animation is running, not the player state. It
            // stops STATE_PLAYING callbacks that repeat from stacking new animations.
            if (isPlaying() && !isImageSpinning()) {
                // A full 0 to 360 degree turn around the image's center, with pivots at 0.5 of its
                // own width and height. It takes 5000 ms per turn at constant speed and repeats
                // until clearAnimation.
                Animation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                anim.setDuration(5000);
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(Animation.INFINITE);
                stationImage.startAnimation(anim);
                setImageSpinning(true);
            } else if (!isPlaying() && isImageSpinning) {
                setImageSpinning(false);
                // Resets the icon to play, since the spin stops only when playback has stopped.
                playButton.setImageResource(R.drawable.ic_play_btn);
                stationImage.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog fills the screen over a transparent background and cannot be cancelled by back or
     * outside taps, so only its three buttons close it.
     */
    private void buildExitDialog() {
        try {
            exitDialog = new Dialog(this);
            exitDialog.setContentView(R.layout.exit_dialog);
            if (exitDialog.getWindow() != null) {
                exitDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                exitDialog.setCancelable(false);
                exitDialog.setCanceledOnTouchOutside(false);
            }

            exitDialog.findViewById(R.id.keepListening).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keep listening only closes the dialog; ads stay enabled, so the next back
                    // press shows it again.
                    if (exitDialog != null && exitDialog.isShowing())
                        exitDialog.cancel();
                }
            });

            exitDialog.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting adsDisabled here also changes onBackPressed: later back presses move
                    // the task to the background instead of showing this dialog.
                    AppApplication.getInstance().adsDisabled = true;
                    if (exitDialog != null && exitDialog.isShowing())
                        exitDialog.cancel();
                    try {
                        moveTaskToBack(true);
                    } catch (Exception e) {
                        ActivityCompat.finishAffinity(MainActivity.this);
                    }
                }
            });

            exitDialog.findViewById(R.id.rateUs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rate us sets the same application flag as exit, then replaces this dialog
                    // with the rating dialog.
                    AppApplication.getInstance().adsDisabled = true;
                    try {
                        if (exitDialog != null && exitDialog.isShowing())
                            exitDialog.cancel();
                        showRatingDialog();
                    } catch (Exception ignored) {
                    }
                }

            });
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("ResourceAsColor")
    private void showUpdateSnackbar() {
        // The snackbar stays until acted on and is anchored to the bottom bar. Its RESTART action
        // calls completeUpdate, which installs the downloaded flexible update and restarts the
        // app.
        Snackbar snackbar = Snackbar.make(
                findViewById(R.id.bottom_navigation),
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE
        );

        snackbar.setAction("RESTART", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUpdateManager.completeUpdate();
            }
        });

        snackbar.setActionTextColor(
                ContextCompat.getColor(this, R.color.yellow)
        );

        snackbar.show();
    }

    private void checkForUpdate() {
        // If listener wasn't registered yet, register now
        if (appUpdateManager == null) {
            appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);
            appUpdateManager.registerListener(installStateListener);
        }

        // Unlike the listener, this query reports a download that finished while the activity was
        // not observing, so the restart snackbar can still appear on resume.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateSnackbar();
                }
            }
        });
    }

    private void setImageSpinning(boolean imageSpinning) {
        this.isImageSpinning = imageSpinning;
    }

    /**
     * The layout is inflated without a parent because AlertDialog supplies the container. A rating
     * change triggers everything else through a runnable run 400 ms later.
     */
    public void showRatingDialog() {
        try {
            final View layout = getLayoutInflater().inflate(R.layout.rating_dialog, null, false);

            RotationRatingBar ratingBar = layout.findViewById(R.id.ratingBar);
            Button rateNow = layout.findViewById(R.id.rateButton);
            EditText editText = layout.findViewById(R.id.feedbackText);
            ratingBar.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            rateNow.setVisibility(View.VISIBLE);

            final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                    .setView(layout)
                    .create();

            ratingBar.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                             }
                                         }


            );

            ratingBar.setOnRatingChangeListener(new RatingBarBase.OnRatingChangeListener() {
                                                    @Override
                                                    public void onRatingChanged(RatingBarBase ratingBar, final float rating, boolean fromUser) {
                                                        try {
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        // Dismissing first closes the dialog before any
                                                                        // store page or toast appears.
                                                                        dialog.dismiss();
                                                                    } catch (Exception ignored) {
                                                                    }
                                                                    userRating = rating;
                                                                    try {
                                                                        AnalyticsTracker.getInstance().trackRating(String.valueOf(userRating));
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    // A rating of 3 or more goes to the store listing;
                                                                    // for example, 4 opens the store and 2.5 only shows
                                                                    // a thank-you toast.
                                                                    if (userRating >= 3) {
                                                                        try {
                                                                            AnalyticsTracker.getInstance().trackRatingGooglePlay(String.valueOf(userRating));
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        try {
                                                                            final String appPackage = "com.zensarel.fmradiostations";
                                                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
                                                                            // setPackage limits the market link to the Play
                                                                            // store app. If that app is missing, startActivity
                                                                            // throws, and the catch opens the web listing in a
                                                                            // new task.
                                                                            intent.setPackage("com.android.vending");
                                                                            startActivity(intent);
                                                                            Toast.makeText(MainActivity.this, R.string.thanks_rating, Toast.LENGTH_LONG).show();
                                                                        } catch (Exception e) {
                                                                            try {
                                                                                AnalyticsTracker.getInstance().trackRatingOnBrowser(String.valueOf(userRating));
                                                                            } catch (Exception ex) {
                                                                                ex.printStackTrace();
                                                                            }
                                                                            final String appPackage = "com.zensarel.fmradiostations";
                                                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
                                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                            startActivity(intent);
                                                                            Toast.makeText(MainActivity.this, R.string.thanks_rating, Toast.LENGTH_LONG).show();
                                                                        }
                                                                    } else {
                                                                        Toast.makeText(MainActivity.this, "Thank you for taking the time to provide a rating", Toast.LENGTH_LONG).show();
                                                                    }
                                                                    // A rating of 0 does not set adShown; any positive
                                                                    // rating does.
                                                                    if(userRating > 0F) {
                                                                        AppApplication.getInstance().adShown = true;
                                                                    }
                                                                    // The rating flag is written at the end of the
                                                                    // runnable whatever the rating was.
                                                                    PrefUtils.setRatingFlag(MainActivity.this, 1);
                                                                }
                                                            }, 400);

                                                        } catch (Exception ignored) {
                                                        }
                                                    }
                                                }

            );

            // Only outside taps are blocked; back can still cancel this dialog, since AlertDialog
            // is cancelable by default.
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragments and titles sit in two parallel lists filled together by addFragment, so an index
     * in one matches the same index in the other. The page order here is what onPageSelected and
     * onNavigationItemSelected rely on.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Raw lists, so getItem and getPageTitle cast each element back to Fragment and
         * CharSequence.
         */
        private final List adapterFragments = new ArrayList();
        private final List adapterTitles = new ArrayList();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) adapterFragments.get(position);
        }

        @Override
        public int getCount() {
            return adapterFragments.size();
        }

        /**
         * The title resource is resolved to text when the page is added, through the enclosing
         * activity's getString.
         */
        public void addFragment(Fragment fragment, int title) {
            adapterFragments.add(fragment);
            adapterTitles.add(getString(title));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) adapterTitles.get(position);
        }
    }
}
