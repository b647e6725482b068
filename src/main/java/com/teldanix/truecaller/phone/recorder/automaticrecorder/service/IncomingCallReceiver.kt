/*
 * Detects missed calls from phone-state broadcasts, keeping flags across broadcasts in the
 * companion object. A ringing state records the caller's number, and an off-hook state marks the
 * call as answered. An idle state that follows ringing without an answer posts a missed-call
 * notification, which opens MainActivity. The flags are reset on every idle state, so each call is
 * judged on its own; because they are static, they outlive any single receiver instance.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.app.NotificationCompat
import com.teldanix.truecaller.phone.recorder.automaticrecorder.MyApplication
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.service.CallService.Companion.DEFAULT_CHANNEL_ID
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.main.MainActivity

class IncomingCallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)

        // A broadcast without a state extra carries nothing to act on.
        if (state == null)
            return
        if (state == TelephonyManager.EXTRA_STATE_RINGING) {
            ring = true
            val bundle = intent.extras!!
            // If the number extra is absent, callerPhoneNumber becomes null and the missed-call
            // check below posts nothing.
            callerPhoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER)
        }

        if (state == TelephonyManager.EXTRA_STATE_OFFHOOK) {
            //Device call state: Off-hook.
            callReceived = true
        }

        // Example: RINGING then IDLE with no OFFHOOK leaves ring true and callReceived false, so
        // the notification is posted. RINGING, OFFHOOK, IDLE sets callReceived, so it is skipped.
        // An outgoing call goes OFFHOOK without ringing, so ring stays false.
        if (state == TelephonyManager.EXTRA_STATE_IDLE && ring && !callReceived) {
            //Device call state: No activity.
            //Handle missed call here
            if (callerPhoneNumber != null && callerPhoneNumber!!.isNotEmpty()) {
                showMissedCall(context, callerPhoneNumber!!)
            }
        }
        // An idle line ends the call, so the next one starts with fresh flags.
        if (state == TelephonyManager.EXTRA_STATE_IDLE) {
            ring = false
            callReceived = false
        }
    }

    private fun showMissedCall(context: Context, phoneNumber: String) {

        val resultIntent = Intent(context, MainActivity::class.java)
        val resultPendingIntent =
            PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val notificationBuilder =
            NotificationCompat.Builder(MyApplication.instance, DEFAULT_CHANNEL_ID)
                .setContentIntent(resultPendingIntent)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.vector_missed_call)
                .setAutoCancel(true)
                .setLights(Color.WHITE, 500, 2000)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("Missed a call")
                .setContentText("Missed a call from $phoneNumber")

        val notificationManager = context.getSystemService(NotificationManager::class.java)
        // Id 0 is also used by the blocked-call notification in CallService, so a newer
        // notification of either kind replaces the older one.
        val notificationId = 0
        notificationManager?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(notifyChannel)
            }
            val notification = notificationBuilder.build()
            notificationManager.notify(notificationId, notification)

        }
    }

    private val notifyChannel: NotificationChannel
        get() {
            // The channel has the same id as the one in CallService, so missed-call and
            // blocked-call notifications share one channel.
            val notifyChannel =
                NotificationChannel(
                    DEFAULT_CHANNEL_ID,
                    "Default",
                    NotificationManager.IMPORTANCE_HIGH
                )
            notifyChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            return notifyChannel
        }


    companion object {
        /**
         * Starts as an empty string and is overwritten on each ringing broadcast. It is not
         * cleared on idle, so the last caller's number stays until the next ring.
         */
        var callerPhoneNumber: String? = ""
        var ring = false
        var callReceived = false
    }
}
