/*
 * Shows one contact's call history as a list where each row gets the call time, a status text with
 * duration, an icon for the call type, and a recorder icon only when a saved recording matches the
 * call. The adapter hands each item to ViewHolder.bind, which asks the shared DatabaseHandler,
 * keyed by number and a leading slice of the timestamp, whether a recording exists. Tapping the
 * icon looks the path up again and opens it.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.detail

import android.provider.CallLog
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.teldanix.truecaller.phone.recorder.automaticrecorder.MyApplication
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding.ListItemRecentDetailBinding
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.DateUtils
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.Function
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.gone
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.setImage
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.visible
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.CallLogInfo
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.DatabaseHandler
import java.util.concurrent.TimeUnit

class RecentDetailAdapter(
    private val list: ArrayList<CallLogInfo>
) :
    RecyclerView.Adapter<RecentDetailAdapter.ViewHolder>() {

    /**
     * One handler built on the application instance, shared by every holder because ViewHolder is
     * an inner class.
     */
    private val databaseHandler = DatabaseHandler(MyApplication.instance)

    inner class ViewHolder(private val binding: ListItemRecentDetailBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // Set by bind and read later through the click path in playAudio; calling playAudio before
        // any bind throws UninitializedPropertyAccessException.
        private lateinit var callLogInfo: CallLogInfo

        fun bind(callLogInfo: CallLogInfo) {
            this.callLogInfo = callLogInfo
            val phoneNumber = callLogInfo.number
            // The database is queried on every bind, so a recycled row reflects its current call
            // rather than a previous one.
            if (isRecordList(phoneNumber, callLogInfo.date))
                binding.imgRecorder.visible()
            else
                binding.imgRecorder.gone()

            binding.tvTime.text = DateUtils.instance.formatDateFull(callLogInfo.date)

            binding.tvStatus.text = getStatus(callLogInfo)

            // Any type other than missed or incoming, such as a rejected call, falls through to
            // the outgoing icon.
            binding.imgStatus.setImage(
                when (callLogInfo.callType) {
                    CallLog.Calls.MISSED_TYPE -> R.drawable.vector_missed_call
                    CallLog.Calls.INCOMING_TYPE -> R.drawable.vector_incoming_call
                    else -> R.drawable.vector_outgoing_call
                }
            )

            // Replaced on each bind so a reused holder plays the recording for its new item.
            binding.imgRecorder.setOnClickListener {
                playAudio()
            }
        }

        // Looks the path up again from number and date instead of keeping it from bind; an empty
        // number passes an empty path to Function.openAudio.
        fun playAudio() {
            val phoneNumber = callLogInfo.number
            val path = getAudioPath(phoneNumber, callLogInfo.date)
            Function.openAudio(path, itemView.context)
        }

        // Duration is taken as seconds and scaled to milliseconds. For example, 125 gives 125000
        // ms, which is 2 whole minutes, and then 125 minus 120 leaves 5 seconds, shown as "02 min,
        // 05 sec". Missed calls get no duration, and every type that is neither missed nor
        // incoming is labelled outgoing.
        private fun getStatus(callLogInfo: CallLogInfo): String {
            return when (callLogInfo.callType) {
                CallLog.Calls.MISSED_TYPE -> "Missed call"
                CallLog.Calls.INCOMING_TYPE -> {

                    "Incoming call, " +
                            String.format(
                                "%02d min, %02d sec",
                                TimeUnit.MILLISECONDS.toMinutes(callLogInfo.duration * 1000),
                                TimeUnit.MILLISECONDS.toSeconds(callLogInfo.duration * 1000) -
                                        TimeUnit.MINUTES.toSeconds(
                                            TimeUnit.MILLISECONDS.toMinutes(
                                                callLogInfo.duration * 1000
                                            )
                                        )
                            )

                }
                else -> {
                    "Outgoing call, " +
                            String.format(
                                "%02d min, %02d sec",
                                TimeUnit.MILLISECONDS.toMinutes(callLogInfo.duration * 1000),
                                TimeUnit.MILLISECONDS.toSeconds(callLogInfo.duration * 1000) -
                                        TimeUnit.MINUTES.toSeconds(
                                            TimeUnit.MILLISECONDS.toMinutes(
                                                callLogInfo.duration * 1000
                                            )
                                        )
                            )

                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {


        // attachToRoot is false because RecyclerView adds the row view itself.
        val binding = DataBindingUtil.inflate<ListItemRecentDetailBinding>(
            LayoutInflater.from(parent.context),
            R.layout.list_item_recent_detail,
            parent,
            false
        )


        return ViewHolder(binding)
    }


    override fun getItemCount(): Int = list.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]

        holder.bind(data)
    }

    /**
     * Returns the recording path for the call, or an empty string when the number is empty;
     * substring throws if the timestamp has fewer digits than TIME_PREFIX_LENGTH.
     */
    private fun getAudioPath(phoneNumber: String, time: Long): String {
        if (phoneNumber.isNotEmpty()) {
            // Records are matched on the first nine digits of the call timestamp
            val timeRecord = time.toString().substring(0, DatabaseHandler.TIME_PREFIX_LENGTH)
            return databaseHandler.getRecord(phoneNumber, timeRecord).path
        }
        return ""
    }


    /**
     * A call counts as recorded only when the lookup's path is non-empty; an empty number never
     * counts.
     */
    private fun isRecordList(phoneNumber: String, time: Long): Boolean {
        if (phoneNumber.isNotEmpty()) {
            val timeRecord = time.toString().substring(0, DatabaseHandler.TIME_PREFIX_LENGTH)
            // The number (spaces stripped) and the time prefix must belong to one recording,
            // read from the database again on every bind.
            return databaseHandler.getRecord(phoneNumber, timeRecord).path.isNotEmpty()
        }
        return false
    }
}
