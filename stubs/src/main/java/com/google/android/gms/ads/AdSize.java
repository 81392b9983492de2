// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize: the banner size given to an AdView.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An anchored adaptive banner of the given width in dp. The height is the SDK's smallest
     * banner height, 50 dp; no banner is ever shown here, so nothing depends on it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
