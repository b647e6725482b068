package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM slot state, read fresh on every call.
 */
public class TelephonyInfo {
    private static TelephonyInfo instance;
    private final TelephonyManager telephonyManager;

    private TelephonyInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static TelephonyInfo getInstance(Context context) {
        if (instance == null) instance = new TelephonyInfo(context);
        return instance;
    }

    /**
     * True only when the device has two slots and both hold a ready SIM; a second empty slot
     * counts as single SIM.
     */
    public boolean isDualSIM() {
        return telephonyManager.getPhoneCount() >= 2
                && telephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY
                && telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
    }
}
