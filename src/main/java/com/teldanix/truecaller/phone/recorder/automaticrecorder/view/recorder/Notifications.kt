/*
 * Returns a NotificationCompat builder for a given channel, and on Android O and later first syncs
 * the app's registered notification channels so that only the call-recording channel stays. The
 * resource-id overload resolves the string and delegates to the string overload. Every call
 * rebuilds the channel, deletes any other registered channel, then registers the call-recording
 * channel again.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R

object Notifications {
    const val NOTIFICATION_ID__CALL_RECORDING = 1
    @JvmStatic
    fun Builder(context: Context, channelIdStringResId: Int): NotificationCompat.Builder {
        val channelId = context.getString(channelIdStringResId)
        return Builder(context, channelId)
    }

    @JvmStatic
    fun Builder(context: Context, channelId: String): NotificationCompat.Builder {
        // Notification channels exist only from API 26, so older versions skip straight to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Keyed by channel id so the deletion loop can test membership; it holds just the
            // call-recording channel.
            val existingNotificationChannelIdSet: MutableMap<String?, NotificationChannel?> =
                HashMap()
            val channel = NotificationChannel(
                context.getString(R.string.channel_id__call_recording),
                context.getString(R.string.channel_name__call_recording),
                NotificationManager.IMPORTANCE_DEFAULT
            ).also { channel ->
                channel.description =
                    context.getString(R.string.channel_description__call_recording)
                channel.enableLights(false)
                // A null sound makes this channel silent.
                channel.setSound(null, null)
            }
            existingNotificationChannelIdSet.put(channel.id, channel)
            // Remove any registered channel that is not part of the known set
            for (channel in notificationManager.notificationChannels) {
                val id = channel.id
                // Any channel registered under another id is deleted here.
                if (!existingNotificationChannelIdSet.containsKey(id)) {
                    notificationManager.deleteNotificationChannel(id)
                }
            }
            for (channel in existingNotificationChannelIdSet.values) {
                notificationManager.createNotificationChannel(channel!!)
            }
        }
        // Uses the caller's channelId, which the code does not check against the channel created
        // above.
        return NotificationCompat.Builder(context, channelId)
    }
}
