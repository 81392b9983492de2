/*
 * Reads and writes named keys in the default SharedPreferences. Every write goes through putString
 * or putInt, which use apply, so a read that follows in the same process already sees the new
 * value. Each getter falls back to a fixed value when its key is absent: null for the station
 * fields, 0 for the int keys, "light" for the theme, "" for the push token and "default" for the
 * alarm's station. Some keys have several writers or a differently named reader: markRated,
 * setRated and setRatingFlag all write RATED, and getAlarmRfmId and getAlarmRfmName read what
 * saveAlarmId and saveStationId store.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

/**
 * The app's saved settings and state, in the default shared preferences (where the settings
 * screen keeps its preferences too): the theme, the current station, the push token and
 * anonymous id, the alarm's ids, the rating flag and the last version offered for update.
 */
public class PrefUtils {
    /**
     * The key strings are the stored names. Renaming one makes values already saved under the old
     * name unreachable.
     */
    private static final String THEME = "themePref";
    private static final String STATION_UUID = "station_uuid";
    private static final String STATION_NAME = "station_name";
    private static final String STATION_STREAM_URL = "station_stream_url";
    private static final String STATION_IMAGE_URL = "station_image_url";
    private static final String STATION_COUNTRY = "station_country";
    private static final String PURCHASE_STATE = "purchased";
    private static final String FCM_ID = "fcm_id";
    private static final String ANONYMOUS_ID = "anonymous_id";
    /**
     * Written by saveAlarmId and read by getAlarmRfmId.
     */
    private static final String ALARM_ID = "alarm_id";
    /**
     * Written by saveStationId and read by getAlarmRfmName.
     */
    private static final String ALARM_STATION_ID = "alarm_station_id";
    private static final String RATED = "rated";
    private static final String LAST_VERSION = "last_version";

    /**
     * Fetches the default preferences on each call instead of keeping them in a field. Android
     * caches the instance, so repeated calls are cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so the caller is not
        // blocked and a failed disk write is not reported back.
        prefs(context).edit().putString(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * "dark" or "light", as the settings screen's theme list stores it; light until one is chosen.
     */
    public static String getTheme(Context context) {
        return prefs(context).getString(THEME, "light");
    }

    public static String getStationUuid(Context context) {
        // Returns null until a station is saved. The five station fields are stored under separate
        // keys, so a reader can find some of them set and others still null.
        return prefs(context).getString(STATION_UUID, null);
    }

    public static void saveStationUuid(Context context, String uuid) {
        putString(context, STATION_UUID, uuid);
    }

    public static String getStationName(Context context) {
        return prefs(context).getString(STATION_NAME, null);
    }

    public static void saveStationName(Context context, String name) {
        putString(context, STATION_NAME, name);
    }

    public static String getStationStreamUrl(Context context) {
        return prefs(context).getString(STATION_STREAM_URL, null);
    }

    public static void saveStationStreamUrl(Context context, String url) {
        putString(context, STATION_STREAM_URL, url);
    }

    public static String getStationImageUrl(Context context) {
        return prefs(context).getString(STATION_IMAGE_URL, null);
    }

    public static void saveStationImageUrl(Context context, String url) {
        putString(context, STATION_IMAGE_URL, url);
    }

    public static String getStationCountry(Context context) {
        return prefs(context).getString(STATION_COUNTRY, null);
    }

    public static void saveStationCountry(Context context, String country) {
        putString(context, STATION_COUNTRY, country);
    }

    /**
     * 1 when the ad-free version was bought; 0 otherwise.
     */
    public static int getPurchaseState(Context context) {
        return prefs(context).getInt(PURCHASE_STATE, 0);
    }

    public static void saveToken(Context context, String token) {
        putString(context, FCM_ID, token);
    }

    /**
     * The push token saved by saveToken, or "" before one was received.
     */
    public static String getFcmId(Context context) {
        return prefs(context).getString(FCM_ID, "");
    }

    public static void setAnonymousId(Context context, String id) {
        putString(context, ANONYMOUS_ID, id);
    }

    /**
     * The arguments come in (id, context) order, the reverse of most setters here.
     */
    public static void saveAlarmId(int alarmId, Context context) {
        putInt(context, ALARM_ID, alarmId);
    }

    /**
     * Returns 0 when no alarm id has been saved.
     */
    public static int getAlarmRfmId(Context context) {
        return prefs(context).getInt(ALARM_ID, 0);
    }

    /**
     * The alarm's station id; "default" while no alarm is set.
     */
    public static void saveStationId(String stationId, Context context) {
        putString(context, ALARM_STATION_ID, stationId);
    }

    public static String getAlarmRfmName(Context context) {
        // Reads the key that saveStationId writes, or "default" when it is absent.
        return prefs(context).getString(ALARM_STATION_ID, "default");
    }

    /**
     * Stores the flag as an int. setRated and setRatingFlag both call through here, so all three
     * write the same key.
     */
    public static void markRated(Context context, int rated) {
        putInt(context, RATED, rated);
    }

    public static void setRated(Context context, int rated) {
        markRated(context, rated);
    }

    public static void setRatingFlag(Context context, int rated) {
        markRated(context, rated);
    }

    /**
     * Returns 0 until setLastVersion is first called.
     */
    public static int getLastVersion(Context context) {
        return prefs(context).getInt(LAST_VERSION, 0);
    }

    public static void setLastVersion(Context context, int version) {
        putInt(context, LAST_VERSION, version);
    }

    public static boolean canNotify(Context context) {
        // Asks the system on every call instead of reading a stored value, so the result follows
        // the user's current notification setting.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
