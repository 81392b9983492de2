/*
 * Sends app events to Firebase Analytics. Each track method fixes an event name and forwards its
 * argument to logEvent, which packs both into a Bundle and logs them. Callers get the tracker
 * through getInstance, which asks the application object for it rather than returning the static
 * field.
 */
package app.main;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zensarel.fmradiostations.app.AppApplication;

public class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Requires AppApplication to exist already; the returned tracker is whatever the application
     * object holds.
     */
    public static AnalyticsTracker getInstance() {
        return AppApplication.getInstance().getAnalyticsTracker();
    }

    public void trackRating(String type) {
        logEvent("Rating", type);
    }
    public void trackAlarmNotification(String type) {
        logEvent("AlarmNotification", type);
    }
    public void trackEmptySearch(String type) {
        logEvent("EmptySearch", type);
    }
    public void trackPlaySuccess(String type) {
        logEvent("PlaySuccess", type);
    }
    public void trackFvtRadioStation(String val) {
        logEvent("FvtRadioStation", val);
    }
    public void trackTheme(String val) {
        logEvent("Theme", val);
    }
    public void trackEqualizer(String val) {
        logEvent("Equalizer", val);
    }
    public void trackTimer(String val) {
        logEvent("Timer", val);
    }
    public void trackPlayLocation(String val) {
        logEvent("PlayLocation", val);
    }
    public void trackPlayError(String val) {
        logEvent("PlayError", val);
    }
    public void trackRatingOnBrowser(String val) {
        logEvent("RatingOnBrowser", val);
    }
    public void trackRatingGooglePlay(String val) {
        logEvent("RatingGooglePlay", val);
    }
    public void trackPlayPrvSwipe(String val) {
        logEvent("PlayPrvSwipe", val);
    }
    public void trackPlayNextSwipe(String val) {
        logEvent("PlayNextSwipe", val);
    }
    /**
     * The value goes under item_id and the event name again under item_name. For example,
     * logEvent("Theme", "dark") logs event Theme with item_id dark and item_name Theme.
     */
    public void logEvent(String eventName, String eventValue) {
        Bundle params = new Bundle();
        params.putString("item_id", eventValue);
        params.putString("item_name",eventName);
        try {
            // The analytics instance is looked up on every call and stored in the shared static
            // field. Any exception from the lookup or the log is printed and dropped, so tracking
            // never interrupts the caller.
            firebaseAnalytics = FirebaseAnalytics.getInstance(AppApplication.getInstance().getApplicationContext());
            firebaseAnalytics.logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
