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

import model.LanguageModel;

import base.BaseActivity;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;

/**
 * Hosts LanguageStationsFragment (static in activity_language_stations), which sets its own
 * toolbar as the action bar and reads the language through getLanguage().
 */
public class LanguageStationsActivity extends BaseActivity {

    private LanguageModel language;
    private AdView adView;
    private FrameLayout adContainer;

    /**
     * The LanguageModel passed in by intent as "station_model"; null when missing or of another
     * type.
     */
    public LanguageModel getLanguage() {
        return language;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme must come before setContentView for the inflated views to use it.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.AppTheme_MaterialDark);
        } else {
            setTheme(R.style.AppTheme_MaterialLight);
        }

        // Read before setContentView, which creates the fragment that asks for it.
        if (getIntent() != null && getIntent().getSerializableExtra("station_model") instanceof LanguageModel) {
            // The instanceof check above already excludes null and other types.
            language = (LanguageModel) getIntent().getSerializableExtra("station_model");
        }

        AppApplication.getInstance().showInterstitialAd(this);
        // The fragment may call getLanguage() during this call, so language is set above.
        setContentView(R.layout.activity_language_stations);

        // The banner container stays hidden until an ad loads.
        adContainer = findViewById(R.id.adMob);
        adView = new AdView(this);
        adContainer.addView(adView);
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000006");
        // The width is given in dp. For example, 720 px at density 2.0 gives 360 dp.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density)));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A failed load leaves the container hidden.
                adContainer.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
