package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telecom.TelecomManager;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.MyRecordAccessibilityService;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the phone grants the app in tests: its permissions, the dialer role and the recording accessibility service. */
public final class PhoneGrants {
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_SYNC_SETTINGS, Manifest.permission.VIBRATE,
            "com.android.voicemail.permission.WRITE_VOICEMAIL", "com.android.voicemail.permission.READ_VOICEMAIL",
            Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};

    private PhoneGrants() {
    }

    /** The permissions, the default-dialer role, and an uptime: canClick() counts from boot, which Robolectric puts at 0. */
    public static void grantAll(Application app) {
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
    }

    /** Turns the recording service on in the accessibility settings, as the user does there. */
    public static void enableAccessibility(Context context) {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                context.getPackageName() + "/" + MyRecordAccessibilityService.class.getCanonicalName());
    }
}
