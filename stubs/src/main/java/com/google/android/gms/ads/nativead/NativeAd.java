// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAd. No native ad ever loads
// here, so no instance exists; the app only passes one on to TemplateView.setNativeAd.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
