/*
 * Shows contacts as rows with an avatar, a name and the first number. The adapter keeps a
 * reference to the caller's list and reads it on every bind, so the caller must notify the adapter
 * after changing that list.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.keyboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.setImageAvatar
import com.tomash.androidcontacts.contactgetter.entity.ContactData
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Contacts matching the digits typed on the keypad. Tapping a row hands its contact to the
 * listener, which dials the first number.
 */
class ContactQueryAdapter(
    private val list: ArrayList<ContactData>,
    private val listener: ContactQueryListener
) : RecyclerView.Adapter<ContactQueryAdapter.ViewHolder>() {

    /**
     * Inner, so each row can reach the adapter's listener.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val imgAvatar = view.findViewById<CircleImageView>(R.id.img_avatar)
        private val tvName = view.findViewById<TextView>(R.id.tv_name)
        private val tvPhoneNumber = view.findViewById<TextView>(R.id.tv_phone_number)

        fun bind(contactData: ContactData) {
            tvName.text = contactData.compositeName
            // A contact without numbers shows an empty second line.
            tvPhoneNumber.text = contactData.phoneList.firstOrNull()?.mainData ?: ""
            // When photoUri is null, setImageAvatar shows the user placeholder icon.
            imgAvatar.setImageAvatar(contactData.photoUri)
            // The listener is set again on each bind, so a recycled row reports the contact it
            // shows now, not the one it first held.
            itemView.setOnClickListener { listener.onItemContactSelected(contactData) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With attachToRoot false, RecyclerView adds the row itself, while the parent still
        // supplies its layout params.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_contact_query, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    interface ContactQueryListener {
        fun onItemContactSelected(contactData: ContactData)
    }
}
