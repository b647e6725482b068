package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-session flags kept in the app's default preferences. The detail-screen interstitial shows
 * once a session: MainActivity clears the key when it starts, and the detail screen stores "1"
 * once the ad shows.
 */
public class SessionManager {
    private static final String KEY_SAVE_DETAIL = "key_save_detail";
    private static SessionManager instance;
    private SharedPreferences preferences;

    public static SessionManager getInstance() {
        if (instance == null) instance = new SessionManager();
        return instance;
    }

    /**
     * Must run before the other calls; MyApplication does it in onCreate.
     */
    public void dialer_init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public void dialer_removeSessionCheck() {
        preferences.edit().remove(KEY_SAVE_DETAIL).apply();
    }

    /**
     * An empty string means the interstitial has not shown in this session.
     */
    public String dialer_getKeySaveDetail() {
        return preferences.getString(KEY_SAVE_DETAIL, "");
    }

    public void dialer_setKeySaveDetail(String value) {
        preferences.edit().putString(KEY_SAVE_DETAIL, value).apply();
    }
}
