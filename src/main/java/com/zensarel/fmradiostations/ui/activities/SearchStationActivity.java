/*
 * An activity that holds a country filter and a frequency filter for a station search and keeps
 * them in step with the CacheManager singleton. onCreate seeds both fields from intent extras. The
 * two getters then either take the cached value or push the local one into the cache. Pressing
 * Back wipes both cached filters and the search query, so the next search starts empty. Any tap
 * outside a focused EditText drops its focus and hides the soft keyboard.
 */
package com.zensarel.fmradiostations.ui.activities;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;

import base.BaseActivity;
import model.ImageCountItem;
import model.TextItem;
import utils.CacheManager;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;
import com.zensarel.fmradiostations.ui.fragments.SearchFragment;

public class SearchStationActivity extends BaseActivity {

    /**
     * Filled only from the "search_country_model" extra in onCreate or from the cache, and may
     * stay null.
     */
    private ImageCountItem countryModel;
    private TextItem freqModel;

    /**
     * A non-null cached country always wins and overwrites the field. Otherwise the field, which
     * may be null, is written to the cache. Example: the cache is empty and the intent gave
     * country A, so the first call stores A in the cache and returns A, and later calls read A
     * back from the cache.
     */
    public ImageCountItem getCountryFilter(){
        if (CacheManager.getInstance().getCountryModel() != null){
            countryModel = CacheManager.getInstance().getCountryModel();
        }else {
            CacheManager.getInstance().setCountryModel(countryModel);
        }
        return countryModel;
    }

    /**
     * Follows the same rule as getCountryFilter: the cached frequency wins, and otherwise the local
     * one is pushed into the cache.
     */
    public TextItem getFreqFilter(){
        if (CacheManager.getInstance().getFreqModel() != null){
            freqModel = CacheManager.getInstance().getFreqModel();
        }else {
            CacheManager.getInstance().setFreqModel(freqModel);
        }
        return freqModel;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. Raw screen coordinates are compared with the focused
        // EditText's global visible rectangle, which is also in screen coordinates. The event
        // always goes on to super, so the tapped view still gets it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
    @Override
    public void onBackPressed() {
        // The filters and query are reset after super has handled Back, and any failure here is
        // swallowed. Without the reset, the getters would hand stale cached filters to the next
        // search screen.
        super.onBackPressed();
        try {
            CacheManager.getInstance().setCountryModel(null);
            CacheManager.getInstance().setFreqModel(null);
            CacheManager.getInstance().setSearchQuery("");
        }catch (Exception e){
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //theme setup
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            // Only an explicit MODE_NIGHT_YES picks the dark theme, and every other night mode
            // gets AppTheme. It is set before setContentView so the layout inflates with it.
            setTheme(R.style.DarkAppTheme);
        }else {
            setTheme(R.style.AppTheme);
        }

        try{
            // Each extra is taken only when it is present and of the expected type. A missing or
            // mismatched extra, or any exception, leaves that field null.
            if (getIntent() != null && getIntent().hasExtra("search_country_model") && getIntent().getSerializableExtra("search_country_model") instanceof ImageCountItem) {
                countryModel = (ImageCountItem) getIntent().getSerializableExtra("search_country_model");
            }
            if (getIntent() != null && getIntent().hasExtra("search_Freq_model") && getIntent().getSerializableExtra("search_Freq_model") instanceof TextItem) {
                freqModel = (TextItem) getIntent().getSerializableExtra("search_Freq_model");
            }
        }
        catch (Exception e){
        }

        setContentView(R.layout.activity_search_station);

        AppApplication.getInstance().loadInterstitialAd(this, "ca-app-pub-0000000000000000/0000000000");


        SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_searchView);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        try {
            // The Up arrow finishes the activity, and the item is still passed to super
            // afterwards.
            switch (menuItem.getItemId()) {
                case android.R.id.home:
                    finish();
            }
        } catch (Exception e) {
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
