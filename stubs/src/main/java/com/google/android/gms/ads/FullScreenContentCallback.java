// Stand-in for Google Mobile Ads' com.google.android.gms.ads.FullScreenContentCallback: events of a
// shown interstitial or app-open ad. No such ad ever loads here, so none of them is called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
