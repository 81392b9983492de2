// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError: the error every ad load ends
// with here, since the ad service is not rebuilt.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
