// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize: the banner size given to an AdView.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private AdSize() {
    }

    /**
     * An anchored adaptive banner of the given width in dp. No banner is ever shown here, so the
     * size is not kept.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
