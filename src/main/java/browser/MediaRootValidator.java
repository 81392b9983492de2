package browser;

import android.content.Context;
import android.os.Process;

/**
 * Decides which media browser clients may list the stations: this app itself, the system, and the
 * car and watch clients (Android Auto, Wear OS, Android Automotive).
 */
public class MediaRootValidator {

    private static final String ANDROID_AUTO_PACKAGE = "com.google.android.projection.gearhead";
    private static final String WEAR_PACKAGE = "com.google.android.wearable.app";
    private static final String AUTOMOTIVE_PACKAGE = "com.google.android.carassistant";

    /**
     * The uid of this app, so that its own components may always browse.
     */
    private final int appUid;

    public MediaRootValidator(Context context) {
        appUid = context.getApplicationInfo().uid;
    }

    public boolean isCallerAllowed(Context context, String callingPackage, int callingUid) {
        // This app and the system match by uid, while car and watch clients match by package name
        // alone. The context is not used.
        return callingUid == appUid || callingUid == Process.SYSTEM_UID
                || isAndroidAutoClient(callingPackage) || isWearClient(callingPackage)
                || isAutomotiveClient(callingPackage);
    }

    /**
     * Exact match only; a null package name gives false.
     */
    public static boolean isAndroidAutoClient(String packageName) {
        return ANDROID_AUTO_PACKAGE.equals(packageName);
    }

    public static boolean isWearClient(String packageName) {
        return WEAR_PACKAGE.equals(packageName);
    }

    public static boolean isAutomotiveClient(String packageName) {
        return AUTOMOTIVE_PACKAGE.equals(packageName);
    }
}
