/*
 * Shows the language screen: it picks the dark or light theme from the app's night mode, asks the
 * application to show an interstitial, inflates the layout, turns the toolbar's arrow into a back
 * press, and fills the ad container with an adaptive banner sized to the screen width.
 */
package com.zensarel.fmradiostations.ui.activities;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;

/**
 * Hosts LanguageFragment (the language grid, a static fragment in activity_language) under a
 * toolbar, with a banner below it, like GenreActivity and CountryActivity.
 */
public class LanguageActivity extends BaseActivity {

    private AdView adView;
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is chosen before setContentView because views take the theme in force when
        // they are inflated; views inflated earlier would not pick up this choice.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.AppTheme_MaterialDark);
        } else {
            setTheme(R.style.AppTheme_MaterialLight);
        }

        AppApplication.getInstance().showInterstitialAd(this);
        setContentView(R.layout.activity_language);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Languages");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The arrow goes through onBackPressed, so it behaves like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The banner container stays hidden until an ad loads.
        adContainer = findViewById(R.id.adMob);
        adView = new AdView(this);
        adContainer.addView(adView);
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000005");
        // The banner width is in dp, the pixel width divided by density: 1080 px at density 2.625
        // gives 411 dp. The adaptive size then picks a height for that width in the current
        // orientation.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density)));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
