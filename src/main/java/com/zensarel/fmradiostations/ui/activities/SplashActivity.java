/*
 * A splash screen that resets the app session, applies a custom font and fetches a default station
 * when none is current, then runs the consent flow that decides navigation. requestConsent updates
 * the consent information, then loadConsentForm shows a form only if one is required, and
 * onConsentResult chooses the next step. When ads are allowed, or consent fails, an interstitial
 * is loaded and a 3-second countdown opens MainActivity. When ads are not allowed, MainActivity
 * opens at once.
 */
package com.zensarel.fmradiostations.ui.activities;

import app.api.DefaultStationFetcher;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;

import com.zensarel.fmradiostations.R;
import com.zensarel.fmradiostations.app.AppApplication;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "TestOffer";

    private TextView titleText;

    private boolean adsEnabled = true;
    private final AtomicBoolean navigating = new AtomicBoolean(false);
    /**
     * Assigned in requestConsent before the update is requested, and read later by
     * onConsentResult.
     */
    private ConsentInformation consentInfo;

    /**
     * The total time is seconds converted to milliseconds, so 3 gives 3000 ms, with 1000 ms ticks
     * that do nothing. If the timer cannot be created, navigation happens immediately so the
     * splash cannot stall.
     */
    private void startCountdown(long seconds) {
        try {
            new CountDownTimer(TimeUnit.SECONDS.toMillis(seconds), 1_000L) {
                public void onTick(long ms) {}
                public void onFinish() { openMainActivity(); }
            }.start();
        } catch (Exception e) {
            openMainActivity();
        }
    }

    /**
     * finish() removes the splash from the back stack, so Back from MainActivity does not return
     * here. Failures are ignored.
     */
    private void openMainActivity() {
        try {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception ignored) {}
    }

    private void loadAdAndStartTimer() {
        AppApplication.getInstance().loadInterstitialAd(this, "ca-app-pub-0000000000000000/0000000000");
        startCountdown(3);
    }

    /**
     * A failed consent-info update is only logged, and the app still loads the ad and starts the
     * countdown.
     */
    private void onConsentError(FormError formError) {
        Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        loadAdAndStartTimer();
    }

    /**
     * A form error takes the same path as a failed update. Without an error, canRequestAds()
     * decides: true loads the ad and waits 3 seconds, and false opens MainActivity with no ad and
     * no delay.
     */
    private void onConsentResult(FormError formError) {
        if (formError != null) {
            Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
            loadAdAndStartTimer();
            return;
        }
        if (consentInfo.canRequestAds()) {
            Log.w(TAG, "Done");
            loadAdAndStartTimer();
        }else{
            openMainActivity();
        }

    }

    private void loadConsentForm() {
        // The form appears only when the consent state requires it, but onConsentResult is called
        // either way.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                this,
                this::onConsentResult
        );
    }

    private void requestConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        consentInfo.requestConsentInfoUpdate(
                this,
                params,
                this::loadConsentForm,
                this::onConsentError
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //theme setup
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            setTheme(R.style.DarkAppTheme);
        }else {
            setTheme(R.style.AppTheme);
        }

        // The session is reset before any UI or station work begins.
        AppApplication.getInstance().resetSession();
        setContentView(R.layout.activity_splash);
        titleText = findViewById(R.id.title);
        try {
            // If the asset font cannot be loaded, the error is printed and the title keeps its
            // default typeface.
            Typeface customFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/CenturyGothic.ttf");
            titleText.setTypeface(customFont);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // A default station is fetched only when none is current. Anything the fetcher's
            // constructor throws is only logged.
            if (AppApplication.getInstance().getCurrentStation() == null){
                new DefaultStationFetcher();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Called last, because its callbacks are what finally leave this screen.
        requestConsent();
    }
}
