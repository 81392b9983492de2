/*
 * Hosts the station list fragment for one genre, with an anchored adaptive banner ad. onCreate
 * picks the theme from the app-wide night mode and reads the genre from the "station_model" intent
 * extra. It then asks the application singleton for an interstitial, inflates the layout, and adds
 * a new AdView that a global layout listener loads only once. The public getGenre and setupToolbar
 * let other code read the genre and install a toolbar titled with its name; this class never calls
 * setupToolbar itself. The home button closes the screen.
 */
package com.zensarel.fmradiostations.ui.activities;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import model.Genre;

import base.BaseActivity;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.fragments.GenreStationsFragment;

public class GenreStationsActivity extends BaseActivity {

    /**
     * Stays null when the intent has no "station_model" extra or the extra is not a Genre;
     * getGenre then returns null.
     */
    private Genre genre;
    private GenreStationsFragment stationsFragment;
    private AdView adView;
    /**
     * Set on the first layout pass so that later passes do not call loadAd again.
     */
    private boolean adLoaded = false;
    private FrameLayout adContainer; // Store container reference

    /**
     * Gives the ad library the display width in dp, i.e. pixel width divided by density, e.g. 1080
     * px at 2.625 gives 411 dp after truncation.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Failures are swallowed silently. The container becomes visible only from onAdLoaded; every
     * other callback is empty.
     */
    private void loadAd() {
        try {
            // Set the ad unit ID and size
            AdSize safeSize = createAdSize();
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000004");
            adView.setAdSize(safeSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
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

        } catch (Exception e) {

        }
    }

    public Genre getGenre() {
        return genre;
    }


    /**
     * Titles the given toolbar with the genre name, and falls back to app_name when the genre is
     * null or its name is null or empty. It then installs the toolbar as the action bar with an up
     * arrow, which onOptionsItemSelected handles.
     */
    public void setupToolbar(Toolbar toolbar) {
        if (genre != null) {
            if (!TextUtils.isEmpty(genre.getName())) {
                toolbar.setTitle(genre.getName());
            } else {
                toolbar.setTitle(R.string.app_name);
            }
        } else {
            toolbar.setTitle(R.string.app_name);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so that the layout inflates with the chosen theme.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.AppTheme_MaterialDark);
        } else {
            setTheme(R.style.AppTheme_MaterialLight);
        }

        // The extra is used only if it is a Genre; any other type leaves genre null.
        if (getIntent() != null) {
            if (getIntent().hasExtra("station_model")) {
                if (getIntent().getSerializableExtra("station_model") instanceof Genre) {
                    genre = (Genre) getIntent().getSerializableExtra("station_model");
                }
            }
        }

        AppApplication.getInstance().showInterstitialAd(this);
        setContentView(R.layout.activity_genre_stations);

        stationsFragment = (GenreStationsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_stations);

        // The container is only made visible from the ad listener's onAdLoaded callback.
        adContainer = findViewById(R.id.adMob);

        // Create an AdView and put it into your Activity's layout
        adView = new AdView(this);
        adContainer.addView(adView);

        // Add a global layout listener to ensure the container has been laid out before getting the size
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!adLoaded) {
                    adLoaded = true;
                    loadAd();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home (up) item finishes the activity, and the event is still passed to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
