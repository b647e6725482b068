// Stand-in for the Google Mobile Ads SDK, written for this app: no ad service is built in.
package com.google.android.gms.ads.formats;

/**
 * A native ad. The stand-in never serves one, so no instance is ever made.
 */
public abstract class UnifiedNativeAd {

    /** Told when a native ad has loaded. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
