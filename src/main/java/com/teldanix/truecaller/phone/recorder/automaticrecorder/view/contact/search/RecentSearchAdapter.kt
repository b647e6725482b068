/*
 * Shows stored recent searches as rows holding the search text and a formatted time. Tapping a row
 * hands its entry to the listener. The remove button deletes the entry from the shared
 * recentSearchManager store and from this adapter's own list, then animates the row out. Because
 * the adapter edits the list it was given in place, callers pass it a copy.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.databinding.ListItemRecentSearchBinding
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.DateUtils
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.recentSearchManager

class RecentSearchAdapter(private val list: ArrayList<RecentSearch>,
                          private val listener: RecentSearchListener) :
    RecyclerView.Adapter<RecentSearchAdapter.ViewHolder>() {

    /**
     * Inner class, so the click handlers can reach the adapter's list and notifyItemRemoved.
     */
    inner class ViewHolder(private val binding: ListItemRecentSearchBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(recentSearch: RecentSearch) {
            binding.apply {
                tvName.text = recentSearch.text
                tvTime.text = DateUtils.instance.formatDateRecent(recentSearch.time)
                btnRemove.setOnClickListener {
                    // A second tap during the removal animation finds the row already gone.
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    // Only the store and this list change here; the screen's recentSearch LiveData
                    // keeps the removed entry until it is next reloaded.
                    recentSearchManager.remove(recentSearch)
                    // removeAt shifts later entries down one place. For example, removing position
                    // 1 of 3 moves the old position 2 to 1, and notifyItemRemoved(1) then animates
                    // the matching row away.
                    list.removeAt(adapterPosition)
                    notifyItemRemoved(adapterPosition)
                }
                root.setOnClickListener { listener.onSelectRecentSearch(recentSearch) }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val binding: ListItemRecentSearchBinding = DataBindingUtil
            .inflate(
                LayoutInflater.from(parent.context),
                R.layout.list_item_recent_search,
                parent,
                false
            )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val recentSearch: RecentSearch = list[position]
        holder.bind(recentSearch)
    }

    interface RecentSearchListener {
        fun onSelectRecentSearch(recentSearch: RecentSearch)
    }
}
