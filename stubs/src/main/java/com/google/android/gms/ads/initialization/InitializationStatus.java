// Stand-in for Google Mobile Ads' com.google.android.gms.ads.initialization.InitializationStatus: the
// status handed to the init listener. The app reads none of it, so it has no members here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
