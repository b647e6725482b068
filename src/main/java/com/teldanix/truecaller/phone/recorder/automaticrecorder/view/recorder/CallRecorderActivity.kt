package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder

import android.os.Bundle
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseActivity

/**
 * Hosts the recordings list. RecorderFragment is a framework (android.app) fragment, so it goes
 * through the framework fragment manager.
 */
class CallRecorderActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_recorder)
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            @Suppress("DEPRECATION")
            fragmentManager.beginTransaction()
                .replace(R.id.container, RecorderFragment())
                .commit()
        }
    }
}
