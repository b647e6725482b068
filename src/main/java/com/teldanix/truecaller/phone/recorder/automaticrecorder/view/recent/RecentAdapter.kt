/*
 * Binds date-grouped call log entries to rows. Each row shows a formatted date and holds a nested
 * list of that group's calls, shown through its own RecentChildAdapter. The select-mode flag and
 * the listener are passed down to each child adapter when its row binds, so toggling the flag
 * means rebinding every row.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding.ListItemRecentBinding
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.DateUtils

class RecentAdapter(
    private val list: ArrayList<CateCallLogInfo>,
    private val activity: Activity,
    private val listener: RecentChildAdapter.RecentCallListener? = null
) :
    RecyclerView.Adapter<RecentAdapter.ViewHolder>() {

    /**
     * This is read only when a row binds, so a change reaches the nested lists only after the
     * rebind that changeSelectMode triggers.
     */
    private var isSelectMode = false

    /**
     * This flips the mode rather than setting it. notifyDataSetChanged makes every visible row
     * rebind and build a new child adapter that carries the new flag.
     */
    fun changeSelectMode() {
        isSelectMode = !isSelectMode
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: ListItemRecentBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.list_item_recent, parent, false
        )
        return ViewHolder(binding)
    }

    /**
     * This appends to the same list the adapter was given, so the caller's list grows too. For
     * example, 10 rows plus 5 new ones notifies an insert starting at 10 with a count of 5, and
     * only those rows bind.
     */
    fun addData(listAdding: ArrayList<CateCallLogInfo>) {
        val startSize = list.size
        list.addAll(listAdding)
        notifyItemRangeInserted(startSize, listAdding.size)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    inner class ViewHolder(private val binding: ListItemRecentBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(cateCallLogInfo: CateCallLogInfo) {
            binding.tv.text = DateUtils.instance.formatDate(cateCallLogInfo.date)
            // A new child adapter is made on every bind, and that is how the current select mode
            // reaches the nested list.
            binding.rvDetail.adapter =
                RecentChildAdapter(cateCallLogInfo.callLogInfos, activity, isSelectMode, listener)
        }
    }
}
