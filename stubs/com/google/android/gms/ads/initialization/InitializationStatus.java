// Stand-in for the Google Mobile Ads SDK, written for this app: no ad service is built in.
package com.google.android.gms.ads.initialization;

/**
 * What initialization reports. The stand-in has no ad networks, so there is nothing to report on.
 */
public final class InitializationStatus {
}
