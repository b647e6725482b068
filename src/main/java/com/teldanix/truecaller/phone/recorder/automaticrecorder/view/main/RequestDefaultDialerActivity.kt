/*
 * Walks the user through becoming the default dialer and then granting the required permissions,
 * opening the main screen only when both succeed. On API 23 to 28 it uses the telecom
 * change-default-dialer prompt, and on API 29 and above it uses the role manager's dialer role
 * request. Both prompts report back to onActivityResult under one request code. Below API 23 it
 * goes straight to the main screen, and any refusal, cancellation or never-ask-again answer
 * finishes the activity.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.main

import android.app.Activity
import android.app.role.RoleManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telecom.TelecomManager
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.PermissionsUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.TelecomUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseActivity

class RequestDefaultDialerActivity : BaseActivity() {

    companion object {
        /**
         * Shared by both prompt kinds so onActivityResult handles them in one branch.
         */
        private const val REQUEST_CODE_SET_DEFAULT_DIALER = 124
    }

    /**
     * Resolved the first time the permission request runs.
     */
    private val requiredPermissions by lazy {
        PermissionsUtil.sRequiredPermissions
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkDefaultDialer()
    }


    private fun checkDefaultDialer() {
        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> openMain()
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> {
                // An app that is already the default dialer skips the prompt and goes straight to
                // permissions.
                if (TelecomUtil.isDefaultDialer(this)) {
                    requestNecessaryRequiredPermissions()
                } else {
                    val intent =
                        Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).putExtra(
                            TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                            packageName
                        )
                    startActivityForResult(intent, REQUEST_CODE_SET_DEFAULT_DIALER)
                }
            }
            else -> {
                val roleM = getSystemService(RoleManager::class.java)
                // The safe call plus the comparison with true treats a null role manager the same
                // as an unavailable role, and in that case no prompt or screen is started.
                if (roleM?.isRoleAvailable(RoleManager.ROLE_DIALER) == true) {
                    if (roleM.isRoleHeld(RoleManager.ROLE_DIALER)) {
                        requestNecessaryRequiredPermissions()
                    } else {
                        val intent =
                            roleM.createRequestRoleIntent(RoleManager.ROLE_DIALER)
                        startActivityForResult(intent, REQUEST_CODE_SET_DEFAULT_DIALER)
                    }
                }
            }
        }
    }

    private fun requestNecessaryRequiredPermissions() {
        // Acceptance of all permissions leads to openMain, and the other two outcomes finish this
        // activity.
        checkUserPermission(object : PermissionListener {
            override fun onAcceptedAllPermission() {
                openMain()
            }

            override fun onNeverRequestPermission() {
                finish()
            }

            override fun onCancelPermission() {
                finish()
            }
        }, requiredPermissions)
    }

    private fun openMain() {
        openActivity(MainActivity::class.java)
        // Finishing removes this screen from the back stack, so Back from the main screen does not
        // return here.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an accepted prompt continues. A declined or cancelled prompt closes this screen,
        // which has no layout of its own.
        if (requestCode == REQUEST_CODE_SET_DEFAULT_DIALER && resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestNecessaryRequiredPermissions()
            } else {
                openMain()
            }
        } else if (requestCode == REQUEST_CODE_SET_DEFAULT_DIALER) {
            finish()
        }
    }
}
