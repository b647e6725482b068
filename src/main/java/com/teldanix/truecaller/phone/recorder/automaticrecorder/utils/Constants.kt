/*
 * Holds key strings and turns an android.telecom.Call state code into a readable label.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils

import android.telecom.Call

class Constants {
    companion object {
        const val CURRENT_USER_ID = "cur_us_id"
        const val IS_RECORD = "IS_RECORD"
        const val TOKEN_KEY = "tok_ky"
        const val MESSAGE_KEY_USER_FORCE_LOGOUT = "thi_is_logout_ke"
        /**
         * Matches against the Call.STATE_* constants. Any other value, including states it does
         * not list, gives "Unknown".
         */
        fun asString(data: Int): String {
            return when (data) {
                Call.STATE_ACTIVE -> "Active"
                Call.STATE_NEW -> "New"
                Call.STATE_DIALING -> "Dialing"
                Call.STATE_RINGING -> "Ringing"
                Call.STATE_HOLDING -> "Holding"
                Call.STATE_DISCONNECTED -> "Disconnected"
                Call.STATE_SELECT_PHONE_ACCOUNT -> "SELECT_PHONE_ACCOUNT"
                Call.STATE_CONNECTING -> "Connecting"
                Call.STATE_DISCONNECTING -> "Disconnecting"
                else -> "Unknown"
            }
        }
    }
}
