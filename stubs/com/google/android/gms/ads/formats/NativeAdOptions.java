// Stand-in for the Google Mobile Ads SDK, written for this app: no ad service is built in.
package com.google.android.gms.ads.formats;

/**
 * Options for native ads. The app sets none.
 */
public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
