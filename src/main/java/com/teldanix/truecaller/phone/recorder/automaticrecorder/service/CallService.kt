/*
 * Receives calls from the telecom framework as the in-call service. A ringing call is checked
 * against the block list and is either rejected with a notification or shown in
 * IncomingCallActivity, while a connecting call opens CallActivity. Every call that is not
 * rejected is handed to the shared OngoingCall instance, through which the call is answered, held
 * or ended. When the tracked call is removed, tracking passes to the last call still listed.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.telecom.Call
import android.telecom.InCallService
import androidx.core.app.NotificationCompat
import com.teldanix.truecaller.phone.recorder.automaticrecorder.MyApplication
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.blockListManager
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.call.CallActivity
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.call.IncomingCallActivity

class CallService : InCallService() {

    companion object {
        const val DEFAULT_CHANNEL_ID = "notifications_default"
    }


    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        // Stays null for states other than ringing or connecting, so such a call is tracked but
        // opens no screen.
        var intent: Intent? = null
        when (call.state) {
            Call.STATE_RINGING -> {
                // A withheld number has no address: it reads as "" and is never on the block list.
                val number = call.details.handle?.schemeSpecificPart ?: ""
                if (blockListManager.isBlocked(number)) {
                    call.disconnect()
                    showNotifyBlockCall(number)
                    // Returning here skips setCall, so a blocked call never becomes the tracked
                    // call.
                    return
                }
                intent = Intent(MyApplication.instance, IncomingCallActivity::class.java)
                // The handle is attached as the intent data so that the screen can read the
                // caller's address from it.
                intent.data = call.details.handle

            }
            Call.STATE_CONNECTING -> {
                intent = Intent(MyApplication.instance, CallActivity::class.java)
                intent.data = call.details.handle

            }
        }
        // Tracking is set before the activity starts, so a subscriber to OngoingCall.state gets
        // this call's state as the latest value.
        OngoingCall.instance.setCall(call)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent?.let { MyApplication.instance.startActivity(it) }
    }

    private fun showNotifyBlockCall(phoneNumber: String) {
        val notificationBuilder =
            NotificationCompat.Builder(MyApplication.instance, DEFAULT_CHANNEL_ID)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.vector_missed_call)
                .setAutoCancel(true)
                .setLights(Color.WHITE, 500, 2000)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("Blocked call")
                .setContentText("Blocked call from $phoneNumber")

        val notificationManager = getSystemService(NotificationManager::class.java)
        // A fixed id makes each blocked-call notification replace the previous one instead of
        // stacking.
        val notificationId = 0
        notificationManager?.let {
            // Channels exist only from Android O onwards, and creating a channel whose id already
            // exists does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(notifyChannel)
            }
            val notification = notificationBuilder.build()
            notificationManager.notify(notificationId, notification)

        }
    }

    /**
     * Builds a new channel object on each read; it is read only after the SDK check passes,
     * because NotificationChannel needs Android O.
     */
    private val notifyChannel: NotificationChannel
        get() {
            val notifyChannel =
                NotificationChannel(
                    DEFAULT_CHANNEL_ID,
                    "Default",
                    NotificationManager.IMPORTANCE_HIGH
                )
            // Public visibility lets the notification's full text show on the lock screen.
            notifyChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            return notifyChannel
        }

    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        // Only the tracked call's removal changes it: the call still in progress, if any, is
        // tracked again, else getCall() returns null. Nothing is emitted on state for a null call.
        if (OngoingCall.getCall() == call) OngoingCall.instance.setCall(calls.lastOrNull())
    }
}
