// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdError: the error of a full-screen ad
// that could not be shown, and the base of LoadAdError.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    /**
     * Only a message here; the SDK's AdError also carries a code and domain.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
