// Stand-in for the Google Mobile Ads SDK, written for this app: no ad service is built in.
package com.google.android.gms.ads.initialization;

/**
 * Told once MobileAds.initialize has finished.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
