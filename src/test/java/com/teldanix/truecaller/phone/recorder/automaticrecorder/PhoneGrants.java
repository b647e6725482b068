package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.MyRecordAccessibilityService;

/** What the phone grants the app in tests: its permissions and the recording accessibility service. */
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

    /** Turns the recording service on in the accessibility settings, as the user does there. */
    public static void enableAccessibility(Context context) {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                context.getPackageName() + "/" + MyRecordAccessibilityService.class.getCanonicalName());
    }
}
