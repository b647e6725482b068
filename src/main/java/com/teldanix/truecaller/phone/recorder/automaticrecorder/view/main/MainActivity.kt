/*
 * Hosts the tabbed main screen and sends the user to the default-dialer request screen whenever,
 * on API 23 and above, the app is not the default dialer or lacks any of four call and contact
 * permissions. onCreate builds the tabs once, while onResume repeats the check on every return to
 * the foreground, so revoking a permission in settings and coming back reopens the request screen.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.main

import android.Manifest
import android.os.Build
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.PermissionsUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.SessionManager
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.TelecomUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseActivity
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.MyTabSelectedListener
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        SessionManager.getInstance().dialer_removeSessionCheck()
        setupTab()
    }

    private fun setupTab() {
        viewPager.adapter = MainAdapter(supportFragmentManager)

        // setupWithViewPager creates one tab per adapter page, so the adapter has to be set on the
        // pager before this call.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(object : MyTabSelectedListener() {
            override fun onTabSelected(tab: TabLayout.Tab) {
            }
        })
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only after creation.
        if (checkDefaultDialer().not()) {
            openScreenDefaultDialer()
        }
    }

    private fun openScreenDefaultDialer() {
        openActivity(RequestDefaultDialerActivity::class.java)
    }


    private fun checkDefaultDialer(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The checks short-circuit, so the first missing permission ends evaluation with
            // false; below API 23 there is no default-dialer prompt or runtime permission to
            // check, so the check passes.
            TelecomUtil.isDefaultDialer(this) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.READ_CALL_LOG) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.READ_CONTACTS) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.WRITE_CONTACTS) &&
                    PermissionsUtil.hasPermission(this, Manifest.permission.CALL_PHONE)
        } else {
            true
        }

    }
}
