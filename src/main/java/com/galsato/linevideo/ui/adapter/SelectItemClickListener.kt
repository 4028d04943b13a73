/*
 * On click, marks this position as the AspectRatioAdapter's selection and refreshes the list only
 * when the selection changed, then always notifies the adapter's item listener with the row view
 * and position.
 */
package com.galsato.linevideo.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

internal class SelectItemClickListener(
        private val adapter: AspectRatioAdapter,
        private val position: Int,
        private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        if (adapter.selectedPosition != position) {
            adapter.selectedPosition = position
            adapter.refreshSafely(adapter.recyclerView)
        }
        if (adapter.listener != null) {
            adapter.listener!!.onItemClick(holder.itemView, position)
        }
    }

}
