/*
 * Base RecyclerView adapter over filteredData, where a null entry marks an ad slot and any other
 * entry is a normal item. getItemViewType picks the type from the entry, and onBindViewHolder
 * casts the holder to match. For ads it calls AdsViewHolder.bind; otherwise it passes the item to
 * BaseChildViewHolder.bind. onCreateViewHolder here inflates only the native ad layout, whatever
 * the view type.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R

abstract class BaseAdsAdapter<O, T : BaseChildViewHolder<O>> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val ITEM_ADS = 1
        const val ITEM_NOR = 0
    }

    /**
     * Entries may be null: [a, null, b] shows a, then an ad, then b.
     */
    var filteredData = arrayListOf<O>()

    override fun getItemCount(): Int {
        return filteredData.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_ads_native, parent, false)
        return AdsViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM_ADS) {
            val v = holder as AdsViewHolder
            v.bind()
        } else {
            val view = holder as BaseChildViewHolder<O>
            view.bind(filteredData[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (filteredData[position] == null) {
            ITEM_ADS
        } else {
            ITEM_NOR
        }
    }

}
