/*
 * Tells whether this app is the phone's default dialer by comparing the package TelecomManager
 * reports with this app's own package.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer

import android.content.Context
import android.telecom.TelecomManager

object TelecomUtil {

    fun isDefaultDialer(context: Context): Boolean {
        val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        return telecomManager.defaultDialerPackage == context.packageName
    }
}
