// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdLoader: loads native ads. The ad service
// is not rebuilt, so every loadAd ends in AdListener.onAdFailedToLoad and no NativeAd is ever made.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The failure is posted to the main thread, as the SDK answers later. A loader built without an
     * AdListener fails silently.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError("No fill."));
            }
        });
    }

    public static class Builder {
        private AdListener adListener;

        /**
         * Both arguments are ignored in this stub, while the SDK loads from this ad unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        /**
         * No native ad ever loads, so the listener is never called.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
