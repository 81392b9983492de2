/*
 * Shows the country filter fragment from its layout under a toolbar titled "Select Country". The
 * theme follows the app-wide night mode and is applied before setContentView so the inflated views
 * use it. The toolbar's navigation icon acts as the system back action. This screen shows no
 * interstitial and no banner ad.
 */
package com.zensarel.fmradiostations.ui.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.ui.fragments.FilterCountriesFragment;

public class FilterCountryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView so that the fragment and toolbar inflate with the chosen
        // theme.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.AppTheme_MaterialDark);
        } else {
            setTheme(R.style.AppTheme_MaterialLight);
        }

        setContentView(R.layout.activity_filter_country);

        FilterCountriesFragment fragment = (FilterCountriesFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_fcountries);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Country");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Makes the up arrow behave like back, returning to whatever screen opened this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
