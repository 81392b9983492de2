// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (play-services-ads), whose ad
// service is not rebuilt here: initialization completes at once and no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * Reports completion on the main thread, as the SDK does, whichever thread calls it.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /**
     * No ad ever plays, so the volume has nothing to apply to.
     */
    public static void setAppVolume(float volume) {
    }

    /**
     * No ad ever plays, so there is nothing to mute.
     */
    public static void setAppMuted(boolean muted) {
    }
}
