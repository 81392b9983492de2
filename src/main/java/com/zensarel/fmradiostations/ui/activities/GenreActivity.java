/*
 * Hosts the genres list fragment from its layout under a toolbar titled "Genres", with an anchored
 * adaptive banner ad below it. onCreate picks the theme from the app-wide night mode, asks the
 * application singleton to show an interstitial, and inflates the layout. It then adds a new
 * AdView to the ad container. A global layout listener calls loadAd only once; loadAd sizes the
 * banner to the screen width in dp, requests an ad, and makes the container visible when the ad
 * arrives.
 */
package com.zensarel.fmradiostations.ui.activities;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.fragments.GenresFragment;

public class GenreActivity extends BaseActivity {

    private AdView adView;
    /**
     * Guards loadAd: the global layout listener runs on every layout pass and is never removed, so
     * without this flag each pass would reconfigure and reload the banner.
     */
    private boolean adLoaded = false;
    private FrameLayout adContainer; // Store container reference

    /**
     * Converts the display's pixel width to dp, e.g. 720 px at density 2.0 gives 360 dp. The
     * banner is sized from the whole display width, not the container's width.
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
     * Any exception while configuring or requesting the ad is swallowed and the container stays as
     * it was. Of the listener callbacks, only onAdLoaded does anything.
     */
    private void loadAd() {
        try {
            // Set the ad unit ID and size
            AdSize safeSize = createAdSize();
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView so that the inflated views use it.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.AppTheme_MaterialDark);
        } else {
            setTheme(R.style.AppTheme_MaterialLight);
        }

        AppApplication.getInstance().showInterstitialAd(this);
        setContentView(R.layout.activity_genre);

        GenresFragment fragment = (GenresFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_genres);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Genres");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the toolbar's navigation icon act exactly like the system back action.
                onBackPressed();
            }
        });

        // The ad container stays hidden until the listener's onAdLoaded() callback makes it visible.
        adContainer = findViewById(R.id.adMob);

        // Create an AdView and put it into your Activity's layout
        adView = new AdView(this);
        // The AdView has no size or unit yet; loadAd sets both once layout has happened.
        adContainer.addView(adView);

        // Add a global layout listener to ensure the container has been laid out before getting the size
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The flag is set before loadAd runs, so a layout pass caused by the ad itself
                // does not start a second load.
                if (!adLoaded) {
                    adLoaded = true;
                    loadAd();
                }
            }
        });
    }

}
