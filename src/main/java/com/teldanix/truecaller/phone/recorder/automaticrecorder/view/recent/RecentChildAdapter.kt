/*
 * Binds call-log entries to RecyclerView rows and makes each row a launcher for calls, messages,
 * contact creation, a detail screen and playback of a matching recording. Row state lives in two
 * places: the CallLogInfo items and currentSelected, the position of the one row whose option
 * panel is open. bind reads both, and showExtraView changes currentSelected and refreshes the list
 * so the row that was open before collapses when it is bound again. In select mode rows show a
 * checkbox, options never open, and check changes are reported through RecentCallListener.
 * Recordings are looked up in DatabaseHandler by the number and a prefix of the call time.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.CallLog
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.teldanix.truecaller.phone.recorder.automaticrecorder.MyApplication
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.CustomCheckBox
import com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding.ListItemRecentChildBinding
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.DateUtils
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.Function
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.DialerUtils
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.DualSimUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.IntentUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.TelephonyInfo
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.gone
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.setImage
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.setImageAvatar
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.visible
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseActivity
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseAdsAdapter
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseChildViewHolder
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.detail.RecentDetailActivity
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder.DatabaseHandler
import ru.rambler.libs.swipe_layout.SwipeLayout

/**
 * isSelectMode is fixed for the adapter's life, so switching modes takes a new adapter instance.
 * list is also given to the base adapter as filteredData, so both names refer to the same
 * ArrayList object.
 */
class RecentChildAdapter(
    private val list: ArrayList<CallLogInfo>,
    private val activity: Activity,
    private val isSelectMode: Boolean = false,
    val listener: RecentCallListener? = null
) : BaseAdsAdapter<CallLogInfo, RecentChildAdapter.ViewHolder>() {

    /**
     * Adapter position of the expanded row, or -1 when no row is expanded. It is shared by all
     * view holders, so at most one row stays expanded.
     */
    private var currentSelected = -1
    private val telephonyInfo: TelephonyInfo by lazy { TelephonyInfo.getInstance(MyApplication.instance) }

    /**
     * Read once at construction, which forces the lazy telephonyInfo at once. bind uses this
     * snapshot to choose between one call button and two SIM buttons, while call() asks
     * telephonyInfo again.
     */
    private val isDualSim: Boolean = telephonyInfo.isDualSIM
    private val databaseHandler: DatabaseHandler

    init {
        databaseHandler = DatabaseHandler(MyApplication.instance)
        filteredData = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // ITEM_NOR is a call-log row. Every other type is created by the base adapter.
            ITEM_NOR -> {
                val binding = DataBindingUtil.inflate<ListItemRecentChildBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.list_item_recent_child, parent, false
                )
                ViewHolder(binding)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Tells whether a saved recording matches this call. The call date in milliseconds becomes its
     * decimal string and is cut to its first DatabaseHandler.TIME_PREFIX_LENGTH characters, so
     * nearby timestamps share one key. A non-empty path on the returned record counts as a match.
     * An empty number skips the database and gives false.
     */
    private fun isRecordList(phoneNumber: String, time: Long): Boolean {
        if (!TextUtils.isEmpty(phoneNumber)) {
            val timeCall = time.toString().substring(0, DatabaseHandler.TIME_PREFIX_LENGTH)
            // The number (spaces stripped) and the time window must belong to one recording.
            return databaseHandler.getRecord(phoneNumber, timeCall).path.isNotEmpty()
        }
        return false
    }

    /**
     * Same lookup as isRecordList, but it returns the stored path. The result is an empty string
     * when the number is empty or the record has no path.
     */
    private fun getAudioPath(phoneNumber: String, time: Long): String {
        return if (!TextUtils.isEmpty(phoneNumber)) {
            val timeCall = time.toString().substring(0, DatabaseHandler.TIME_PREFIX_LENGTH)
            val audio = databaseHandler.getRecord(phoneNumber, timeCall)
            audio.path
        } else {
            ""
        }
    }


    /**
     * Holds the row's binding and the CallLogInfo bound last, which every click handler reads.
     * callLogInfo is lateinit, so the handlers rely on bind having run first.
     */
    inner class ViewHolder(val binding: ListItemRecentChildBinding) :
        BaseChildViewHolder<CallLogInfo>(binding) {

        lateinit var callLogInfo: CallLogInfo

        override fun bind(callLogInfo: CallLogInfo) {
            this.callLogInfo = callLogInfo
            //set value to view
            if (isRecordList(callLogInfo.number, callLogInfo.date)) {
                binding.imgRecorder.visible()
            } else {
                binding.imgRecorder.gone()
            }
            // Builds the second line of the row. A saved contact without a location gives
            // "Mobile", and a saved contact with location "London" gives "London". An unsaved
            // number without a location gives "Unsaved", and with "London" it gives "Unsaved,
            // London".
            var place = if (callLogInfo.isContactExist) "" else "Unsaved"
            place = if (place.isEmpty()) {
                callLogInfo.location.takeIf { !it.isNullOrEmpty() } ?: "Mobile"
            } else {
                if (callLogInfo.location.isNullOrEmpty()) place else "$place, ${callLogInfo.location}"
            }

            // Grouped entries show their count. Three ids in listCallId render as "Name (3)",
            // while zero or one id shows the bare name.
            binding.tvName.text = if (callLogInfo.listCallId.isEmpty() || callLogInfo.listCallId.size == 1) {
                callLogInfo.name
            } else {
                "${callLogInfo.name} (${callLogInfo.listCallId.size})"
            }
            binding.tvPlace.text = place
            binding.imgAvatar.setImageAvatar(callLogInfo.getContactPhoto(itemView.context), callLogInfo.random)

            binding.tvTime.text = DateUtils.instance.formatHour(callLogInfo.date)
            binding.imgStatus.setImage(
                when (callLogInfo.callType) {
                    CallLog.Calls.MISSED_TYPE -> R.drawable.vector_missed_call
                    CallLog.Calls.INCOMING_TYPE -> R.drawable.vector_incoming_call
                    else -> R.drawable.vector_outgoing_call
                }
            )

            // btnView1 is hidden only on the last row: with five items, only position 4 loses it.
            if (adapterPosition == (list.size - 1)) {
                binding.btnView1.gone()
            } else {
                binding.btnView1.visible()
            }

            //visible button
            if (isDualSim) {
                binding.btnCall1.visible()
                binding.btnCall2.visible()
                binding.btnCall.gone()
            } else {
                binding.btnCall1.gone()
                binding.btnCall2.gone()
                binding.btnCall.visible()
            }

            //set visible select mode
            if (isSelectMode) {
                binding.checkbox.visible()
            } else {
                binding.checkbox.gone()
            }


            // Outside select mode every bound item is unchecked, so leaving select mode clears
            // earlier marks as rows are bound again.
            if (!isSelectMode) {
                callLogInfo.isChecked = false
            }

            // The saved state is set before the new listener is attached, so restoring it does not
            // call onCheckRecent for the current item.
            binding.checkbox.isChecked = callLogInfo.isChecked
            binding.checkbox.setOnCheckedChangeListener(object :
                CustomCheckBox.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CustomCheckBox, isChecked: Boolean) {
                    // The listener is told first, then the item's flag is updated. The flag
                    // outlives recycling and is restored on the next bind.
                    listener?.onCheckRecent(callLogInfo, isChecked)
                    callLogInfo.isChecked = isChecked
                }
            })

            if (callLogInfo.isContactExist) {
                binding.btnAddToContact.gone()
            } else {
                binding.btnAddToContact.visible()
            }

            // Restores the expanded state after recycling or a full refresh. Only the row whose
            // position equals currentSelected reopens, and never in select mode.
            if (currentSelected == adapterPosition && !isSelectMode) {
                showExtraView()
            } else {
                hideExtraView()
            }

            //set event on click
            binding.viewNor.setOnClickListener {
                // Tapping toggles the panel. Opening goes through showExtraView, which also claims
                // currentSelected for this row.
                if (binding.lnOption.visibility == View.VISIBLE) {
                    // Collapsed by the user: a later bind must not expand it again.
                    currentSelected = -1
                    hideExtraView()
                } else {
                    showExtraView()
                }
            }

            // The icon is visible only when isRecordList found a recording, so playback is offered
            // only for recorded calls.
            binding.imgRecorder.setOnClickListener {
                playAudio()
            }

            binding.btnCall1.setOnClickListener {
                call(true)
            }

            binding.btnCall2.setOnClickListener {
                call(false)
            }

            binding.btnCall.setOnClickListener {
                call()
            }

            binding.btnSms.setOnClickListener {
                openMessenger()
            }

            binding.btnInfo.setOnClickListener {
                openRecentDetail()
            }

            binding.btnVideoCallDuo.setOnClickListener {
                videoCallWithDuo()
            }

            binding.btnAddToContact.setOnClickListener {
                addToContact()
            }

            binding.swipeLayout.run {
                setOnSwipeListener(object : MySwipeListener() {
                    // Reaching the clamp acts on the row at once: a right drag calls and a left
                    // drag opens messaging. reset then snaps the row back so it can be swiped
                    // again.
                    override fun onSwipeClampReached(swipeView: SwipeLayout?, moveToRight: Boolean) {
                        if (moveToRight) {
                            call()
                        } else {
                            openMessenger()
                        }
                        swipeView?.reset()
                    }
                })
            }


        }

        fun playAudio() {
            val pathPlay = getAudioPath(callLogInfo.number, callLogInfo.date)
            Function.openAudio(pathPlay, itemView.context)
        }

        /**
         * Opens the system insert-contact screen with the number filled in. The button is shown
         * only for rows whose contact does not exist.
         */
        fun addToContact() {
            val intent = Intent(ContactsContract.Intents.Insert.ACTION)
            intent.type = ContactsContract.Contacts.CONTENT_TYPE
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, callLogInfo.number)

            activity.startActivity(intent)
        }

        /**
         * Opens this row's options and makes it the single expanded row. If another row was open,
         * the full refresh binds it again with currentSelected no longer matching, so it
         * collapses. When nothing was open (-1), no refresh is needed. Swiping stays off until
         * hideExtraView turns it back on.
         */
        fun showExtraView() {
            if (isSelectMode) return
            if (currentSelected != adapterPosition) {
                val lastSelected = currentSelected
                currentSelected = adapterPosition
                if (lastSelected != -1) notifyDataSetChanged()
            }
            binding.swipeLayout.setSwipeEnabled(false)
            binding.btnView1.gone()
            binding.lnOption.visible()
            binding.btnAddToContact.visible()
            // btnView2 follows the same last-row rule as btnView1: with five items it is hidden
            // only at position 4.
            if (adapterPosition == list.size - 1) {
                binding.btnView2.gone()
            } else {
                binding.btnView2.visible()
            }

            if (callLogInfo.isContactExist) {
                binding.btnAddToContact.gone()
            } else {
                binding.btnAddToContact.visible()
            }

        }

        /**
         * Returns the row to its collapsed look and turns swiping back on. It leaves
         * currentSelected unchanged, so a caller that collapses on purpose must reset it, as the
         * row click does.
         */
        fun hideExtraView() {

            binding.swipeLayout.setSwipeEnabled(true)
            if (adapterPosition == list.size - 1) {
                binding.btnView1.gone()
            } else {
                binding.btnView1.visible()
            }
            binding.lnOption.gone()
            binding.btnAddToContact.gone()
            binding.btnView2.gone()
        }

        /**
         * On a dual-SIM device the choice goes to a dialog that needs the host to be a
         * BaseActivity, since activity is cast. Otherwise a plain call intent is started through
         * DialerUtils.startActivityWithErrorToast.
         */
        fun call() {
            val phoneNumber = callLogInfo.number

            if (telephonyInfo.isDualSIM) {
                DualSimUtil.showDialogChooseSim(activity as BaseActivity, phoneNumber)
            } else {
                val intent = IntentUtil.CallIntentBuilder(phoneNumber).build()
                DialerUtils.startActivityWithErrorToast(activity, intent)
            }
        }

        /**
         * Used by the two SIM buttons: true picks the first SIM and false the second, with no
         * dialog.
         */
        fun call(isSim1: Boolean) {
            val phoneNumber = callLogInfo.number
            DualSimUtil.chooseSim(phoneNumber, isSim1)
        }

        fun openMessenger() {
            val phoneNumber = callLogInfo.number
            // ACTION_SENDTO with an sms: URI addresses the number, so a messaging app opens with
            // it as the recipient.
            val sendSmsIntent = Intent(
                Intent.ACTION_SENDTO,
                Uri.fromParts("sms", phoneNumber, null)
            )
            DialerUtils.startActivityWithErrorToast(activity, sendSmsIntent)
        }

        fun videoCallWithDuo() {
            // Targets one video-calling package explicitly, with audio-only turned off. If
            // starting it throws, the catch shows a toast instead of letting the exception escape.
            try {
                val phoneNumber = callLogInfo.number
                val intent = Intent("com.google.android.apps.tachyon.action.CALL")
                intent.setPackage("com.google.android.apps.tachyon")
                intent.setData(Uri.parse("tel:$phoneNumber"))
                intent.putExtra("com.google.android.apps.tachyon.extra.IS_AUDIO_ONLY", false)
                activity.startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(activity, "This device is not supported !", Toast.LENGTH_LONG).show()
            }
        }

        fun openRecentDetail() {
            // The intent names RecentDetailActivity directly, so the detail screen opens inside
            // this app.
            val intent = Intent(activity, RecentDetailActivity::class.java)
            // The detail screen reads the item under the key "object".
            intent.putExtra("object", callLogInfo)
            activity.startActivity(intent)
        }

    }

    /**
     * Implemented by the host to learn each check change made while in select mode.
     */
    interface RecentCallListener {
        fun onCheckRecent(callLogInfo: CallLogInfo, isChecked: Boolean)
    }

}
