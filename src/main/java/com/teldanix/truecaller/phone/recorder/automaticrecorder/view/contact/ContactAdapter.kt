/*
 * Shows device contacts in a RecyclerView with search, optional multi-select checkboxes and a
 * per-row expandable panel of call, SMS, video call and details actions. The full list passed in
 * is never changed; rows are drawn from the base adapter's filteredData, which the init block
 * fills with every contact and ItemFilter replaces on each search. The shared currentSelected
 * position decides which single row is expanded, and moving it from one row to another triggers a
 * full rebind so the earlier row collapses. Clicks and swipes become dialer, messaging or
 * contact-viewing intents, and checks, expansions and filter results are reported to the optional
 * ContactItemListener.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.CustomCheckBox
import com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding.ListItemContactChildBinding
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.DialerUtils
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.DualSimUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.IntentUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.gone
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.setImageAvatar
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.visible
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseActivity
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseAdsAdapter
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseChildViewHolder
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.MySwipeListener
import com.tomash.androidcontacts.contactgetter.entity.ContactData
import com.tomash.androidcontacts.contactgetter.entity.PhoneNumber

import ru.rambler.libs.swipe_layout.SwipeLayout

import java.util.Locale

/**
 * Takes the full contact list, the host activity used to start intents, whether to show per-SIM
 * call buttons, and whether rows show checkboxes instead of expanding.
 */
class ContactAdapter(
    private val list: ArrayList<MyContactData>,
    private val activity: Activity,
    private val isDualSim: Boolean,
    private val isSelectMode: Boolean = false,
    private val listener: ContactItemListener? = null
) :
    BaseAdsAdapter<MyContactData, ContactAdapter.ViewHolder>(), Filterable {
    /**
     * Adapter position of the one expanded row, or -1 when no row is expanded; it is read during
     * bind, so a change only shows on rows bound afterwards.
     */
    private var currentSelected = -1

    /**
     * One ItemFilter is built per adapter and handed out on every getFilter call.
     */
    private val myFilter = ItemFilter()
    override fun getFilter(): Filter {
        return myFilter
    }

    init {
        // Starts with every contact visible, so the full list shows before any search runs.
        filteredData.addAll(list)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // ITEM_NOR is a contact row, other types are handled by the base adapter
        if (viewType == ITEM_NOR) {
            return ViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.list_item_contact_child,
                    parent,
                    false
                )
            )
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Searches the full list, never the current filteredData, so widening a query brings back rows
     * that an earlier query dropped.
     */
    inner class ItemFilter : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            // Lowercasing with the default locale makes the name match case-insensitive.
            val filterString = constraint.toString().lowercase(Locale.getDefault())
            val filterResults = FilterResults()
            val filteredList: ArrayList<MyContactData> = ArrayList<MyContactData>()

            // match by name, or by phone numbers with the query's spaces removed
            list.forEach { item ->
                val contactData = item.contactData
                // A contact matches if either test passes; for example, the query "555 12" is
                // checked against names as "555 12" and against the phone string as "55512". An
                // empty query matches every contact, because every string contains the empty
                // string.
                if (contactData.compositeName.lowercase(Locale.getDefault())
                        .contains(filterString) || item.listPhoneString.contains(
                        filterString.replace(" ", "")
                    )
                ) {
                    filteredList.add(item)
                }
            }
            filterResults.values = filteredList
            return filterResults
        }

        /**
         * Copies the list built in performFiltering into filteredData and clears the expansion,
         * since the old position may now point to a different contact or past the end.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            filteredData.clear()
            filteredData.addAll(results.values as ArrayList<MyContactData>)
            currentSelected = -1
            listener?.onFilterResult(filteredData)
            notifyDataSetChanged()
        }
    }

    /**
     * Each bind sets every listener and visibility again, so a recycled view keeps nothing from
     * its previous contact.
     */
    inner class ViewHolder(val binding: ListItemContactChildBinding) :
        BaseChildViewHolder<MyContactData>(binding) {
        private lateinit var contactData: MyContactData
        override fun bind(item: MyContactData) {
            contactData = item
            binding.tvName.text = contactData.contactData.compositeName
            // A photo Uri with an empty path is treated like no photo; both cases call
            // setImageAvatar with null and the item's random value.
            if (contactData.contactData.photoUri != null) {
                if (contactData.contactData.photoUri.path!!.isNotEmpty()) {
                    binding.imgAvatar.setImageAvatar(contactData.contactData.photoUri, contactData.random)
                } else {
                    binding.imgAvatar.setImageAvatar(null, contactData.random)
                }
            } else {
                binding.imgAvatar.setImageAvatar(null, contactData.random)
            }
            setListPhone(contactData.contactData.phoneList)
            if (adapterPosition == filteredData.size - 1) {
                binding.btnView1.gone()
            } else {
                binding.btnView1.visible()
            }
            // Dual-SIM devices get one call button per SIM in place of the single call button.
            if (isDualSim) {
                binding.btnCall1.visible()
                binding.btnCall2.visible()
                binding.btnCall.gone()
            } else {
                binding.btnCall1.gone()
                binding.btnCall2.gone()
                binding.btnCall.visible()
            }
            if (isSelectMode) {
                binding.checkbox.visible()
            } else {
                binding.checkbox.gone()
            }

            // Outside select mode the stored checked flag is cleared, so a contact shown here
            // never carries a check left over from an earlier selection.
            if (!isSelectMode) {
                contactData.contactData.setChecked(false)
            }
            binding.checkbox.isChecked = contactData.contactData.isChecked
            // Only the row at currentSelected is drawn expanded, and never in select mode.
            if (currentSelected == adapterPosition && !isSelectMode) {
                showExtraView()
            } else {
                hideExtraView()
            }
            binding.viewNor.setOnClickListener {
                if (binding.lnOption.visibility == View.VISIBLE) {
                    // Collapsed by the user: a later bind must not expand it again.
                    currentSelected = -1
                    hideExtraView()
                } else {
                    showExtraView()
                }
            }

            // The listener is told before the new state is written to the contact, so the contact
            // it receives still holds the old isChecked value.
            binding.checkbox.setOnCheckedChangeListener(object : CustomCheckBox.OnCheckedChangeListener{
                override fun onCheckedChanged(box: CustomCheckBox, isChecked: Boolean) {
                    this@ContactAdapter.listener?.onContactItemChecked(item.contactData,isChecked)
                    item.contactData.isChecked = isChecked
                }
            })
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
            // A swipe that reaches its clamp places a call when moving right and opens messaging
            // when moving left, then the layout is reset so the row slides back. Swiping is off
            // while the row is expanded.
            binding.swipeLayout.setOnSwipeListener(object : MySwipeListener() {
                override fun onSwipeClampReached(
                    swipeLayout: SwipeLayout?, moveToRight: Boolean
                ) {
                    if (moveToRight) {
                        call()
                    } else {
                        openMessenger()
                    }
                    swipeLayout?.reset()
                }

            })
        }

        /**
         * Builds one "Label: number" line per number, each ending in a newline, so the text keeps
         * a trailing line break; an empty list leaves the text empty.
         */
        private fun setListPhone(phoneList: List<PhoneNumber>) {
            var text = ""
            phoneList.forEach {
                text += "${getPhoneType(it.labelId)}: ${it.mainData}\n"
            }
            binding.tvPhoneNumber.text = text
        }

        /**
         * Expands this row: swiping is turned off while the action panel is open, the listener is
         * told of the selection on every call, and the position is stored in currentSelected.
         */
        fun showExtraView() {
            if (isSelectMode) return
            binding.swipeLayout.setSwipeEnabled(false)
            listener?.onContactItemSelected(contactData.contactData)
            // When another row was expanded, a full rebind lets that row read the new
            // currentSelected and collapse. With no earlier row, nothing else needs redrawing.
            if (currentSelected != adapterPosition) {
                val oldPosition = currentSelected
                currentSelected = adapterPosition
                if (oldPosition != -1) notifyDataSetChanged()
            }
            binding.btnView1.gone()
            binding.lnOption.visible()
            binding.tvPhoneNumber.visible()
            if (adapterPosition == filteredData.size - 1) {
                binding.btnView2.gone()
            } else {
                binding.btnView2.visible()
            }

        }

        /**
         * Collapses this row and turns swiping back on; it leaves currentSelected as it is, so the
         * caller resets it when needed.
         */
        fun hideExtraView() {
            binding.swipeLayout.setSwipeEnabled(true)
            if (adapterPosition == filteredData.size - 1) {
                binding.btnView1.gone()
            } else {
                binding.btnView1.visible()
            }
            binding.lnOption.gone()
            binding.tvPhoneNumber.gone()
            binding.btnView2.gone()
        }


        /**
         * Calls the contact's first number. On dual-SIM devices the user picks a SIM in a
         * DualSimUtil dialog, which requires the activity to be a BaseActivity. Otherwise the call
         * intent goes through DialerUtils.startActivityWithErrorToast.
         */
        fun call() {
            val phoneNumber = contactData.contactData.phoneList[0].mainData
            if (isDualSim) {
                DualSimUtil.showDialogChooseSim(activity as BaseActivity, phoneNumber)
            } else {
                val callIntent = IntentUtil.CallIntentBuilder(phoneNumber).build()
                DialerUtils.startActivityWithErrorToast(activity, callIntent)
            }
        }

        /**
         * btnCall1 passes true and btnCall2 passes false; DualSimUtil.chooseSim gets the first
         * number and that flag.
         */
        fun call(isSim1: Boolean) {
            val contact = contactData.contactData
            DualSimUtil.chooseSim(contact.phoneList[0].mainData, isSim1)
        }

        /**
         * ACTION_SENDTO with an sms: URI opens a messaging app addressed to the first number, with
         * no body.
         */
        fun openMessenger() {
            val phoneNumber = contactData.contactData.phoneList[0].mainData
            val msgIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", phoneNumber, null))
            DialerUtils.startActivityWithErrorToast(activity, msgIntent)
        }

        /**
         * Targets the Duo app package directly with a tel: URI and audio-only set to false. If
         * starting it throws, for example when the app is not installed, a toast is shown instead.
         */
        fun videoCallWithDuo() {
            try {
                val phoneNumber = contactData.contactData.phoneList[0].mainData
                val intent = Intent("com.google.android.apps.tachyon.action.CALL")
                intent.setPackage("com.google.android.apps.tachyon")
                intent.data = Uri.parse("tel:$phoneNumber")
                intent.putExtra("com.google.android.apps.tachyon.extra.IS_AUDIO_ONLY", false)
                activity.startActivity(intent)

            } catch (e: Exception) {
                Toast.makeText(activity, "This device is not supported !", Toast.LENGTH_LONG).show()
            }
        }

        /**
         * Opens the system contact entry by appending contactId to the Contacts content URI.
         */
        fun openRecentDetail() {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.withAppendedPath(
                ContactsContract.Contacts.CONTENT_URI,
                contactData.contactData.contactId.toString()
            )
            activity.startActivity(intent);
        }

        /**
         * Maps a phone label id to a display name; any id not listed here, including custom
         * labels, shows as "Mobile".
         */
        private fun getPhoneType(type: Int): String {
            return when (type) {
                ContactsContract.CommonDataKinds.Phone.TYPE_HOME -> "Home"
                ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME -> "Fax home"
                ContactsContract.CommonDataKinds.Phone.TYPE_WORK -> "Work"
                ContactsContract.CommonDataKinds.Phone.TYPE_CAR -> "Car"
                ContactsContract.CommonDataKinds.Phone.TYPE_MAIN -> "Main"
                ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT -> "Assistant"
                else -> "Mobile"
            }

        }
    }

    /**
     * Callbacks from the adapter to its host. The listener is optional, and every call site skips
     * it when it is null.
     */
    interface ContactItemListener {
        fun onContactItemChecked(contactData: ContactData,isChecked : Boolean)

        fun onContactItemSelected(contactData: ContactData)

        fun onFilterResult(result: ArrayList<MyContactData>)
    }
}
