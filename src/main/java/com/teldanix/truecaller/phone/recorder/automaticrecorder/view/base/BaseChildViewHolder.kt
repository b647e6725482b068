/*
 * Base row holder built on a data-binding root, whose subclasses implement bind for one item.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BaseChildViewHolder<T>(v: ViewDataBinding) : RecyclerView.ViewHolder(v.root) {
    abstract fun bind(data: T)
}
