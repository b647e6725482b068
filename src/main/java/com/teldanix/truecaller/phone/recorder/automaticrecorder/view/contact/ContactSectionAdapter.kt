/*
 * Shows contacts grouped into sections: each row of the outer list shows a section heading and a
 * nested list whose ContactAdapter is rebuilt on every bind from that section's contacts, the
 * shared select-mode flag, the dual-SIM flag and the optional listener. The backing list is owned
 * and grown here, so pages are appended through addData, not by replacing the list.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding.ListItemContactRootBinding

class ContactSectionAdapter(
    private val list : ArrayList<ContactSection>,
    private val activity: Activity,
    private val isDualSim : Boolean,
    private val listener: ContactAdapter.ContactItemListener?=null
) : RecyclerView.Adapter<ContactSectionAdapter.ViewHolder>() {
   private var isSelectMode=false


    /**
     * Every section is rebound because each nested ContactAdapter only gets the select-mode flag
     * when it is created in bind.
     */
    fun changeSelectMode(){
        isSelectMode = !isSelectMode
        notifyDataSetChanged()
    }

    /**
     * Inserted rows start at the old size, so 10 sections plus 5 added notifies positions 10 to
     * 14.
     */
    fun addData(listAdding : ArrayList<ContactSection>){
        val positionStart = list.size
        list.addAll(ArrayList(listAdding))
        notifyItemRangeInserted(positionStart, listAdding.size)
    }
    inner class ViewHolder(private val binding: ListItemContactRootBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(contactSection: ContactSection){
            binding.tv.text = contactSection.section
            // A new nested adapter is built on every bind, so selection state kept in the old one
            // is not carried over.
            binding.rvDetail.adapter = ContactAdapter(
                contactSection.dataArrayList,
                activity,
                isDualSim,
                isSelectMode,
                listener
            )

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ListItemContactRootBinding>(
            LayoutInflater.from(parent.context), R.layout.list_item_contact_root, parent, false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.bind(item)
    }
}
