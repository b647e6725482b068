// Stand-in for the Google Mobile Ads SDK, written for this app: no ad service is built in.
package com.google.android.gms.ads;

/**
 * Why an ad did not load: a code and a message.
 */
public final class LoadAdError {

    /** The stand-in never has an ad to give. */
    static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error every load of the stand-in ends with. */
    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad: ads are not served in this build.");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
