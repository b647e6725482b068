package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.Toast

object DialerUtils {

    /**
     * Starts the intent, from a non-activity context in a new task. A missing handler or a
     * missing permission shows a toast instead of crashing.
     */
    fun startActivityWithErrorToast(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No app found to handle this action", Toast.LENGTH_SHORT).show()
        } catch (e: SecurityException) {
            Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show()
        }
    }
}
