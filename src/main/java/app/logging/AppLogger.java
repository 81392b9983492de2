package app.logging;

import android.util.Log;

/**
 * One shared logger; messages go to logcat under a single tag.
 */
public class AppLogger {

    /**
     * Every message is written under this one tag, so filtering logcat by it shows them all.
     */
    private static final String TAG = "FmRadio";
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger instance() {
        return INSTANCE;
    }

    public void info(String message) {
        Log.i(TAG, message);
    }
}
