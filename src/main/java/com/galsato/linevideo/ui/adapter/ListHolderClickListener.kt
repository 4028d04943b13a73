/*
 * Forwards a click on a SettingAdapter row to that adapter's listener, passing the holder's view
 * and the position fixed at construction.
 */
package com.galsato.linevideo.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

class ListHolderClickListener(
    private val adapter: SettingAdapter,
    private val holder: RecyclerView.ViewHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onItemClick(holder.itemView, position)
    }
}
