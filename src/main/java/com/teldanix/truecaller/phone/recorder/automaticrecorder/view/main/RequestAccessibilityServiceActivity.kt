package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.main

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseActivity

/**
 * Asks the user to turn on the recording accessibility service. SplashActivity starts this for a
 * result and goes on only on RESULT_OK, which is set once the service shows up as enabled.
 */
class RequestAccessibilityServiceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_accessibility)
        findViewById<Button>(R.id.btnOpenSetting).setOnClickListener {
            openAccessibilitySettings()
        }
        // The settings open once on their own; the button opens them again if the user comes
        // back without turning the service on.
        if (savedInstanceState == null) {
            openAccessibilitySettings()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every return from the settings screen.
        if (SplashActivity.isAccessibilitySettingsOn(this)) {
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun openAccessibilitySettings() {
        startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
    }
}
