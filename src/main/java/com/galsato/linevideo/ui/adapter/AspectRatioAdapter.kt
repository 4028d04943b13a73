/*
 * Shows a list of labeled aspect choices, one title row each, and colours the row at
 * selectedPosition with the primary colour and every other row with the normal text colour. The
 * chosen row lives in the public selectedPosition field, which getSelectedItem reads back. Row
 * clicks are handed to a SelectItemClickListener built from this adapter, the position and the
 * holder.
 */
package com.galsato.linevideo.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.model.LabeledItem

class AspectRatioAdapter(mRecyclerView: RecyclerView, private var aspects: List<LabeledItem>?)
    : SafeRefreshAdapter<RecyclerView.ViewHolder>() {

    private val context: Context
    val recyclerView: RecyclerView

    /**
     * Starts at 0, so the first row is highlighted before any click. Changing it does not redraw
     * rows on its own; rows must be bound again for the colours to follow.
     */
    var selectedPosition: Int = 0

    /**
     * Returns null only when the list itself is null; a position outside the list throws from
     * List.get.
     */
    fun getItem(position: Int): LabeledItem?{
        return aspects?.get(position)
    }

    fun getSelectedItem(): LabeledItem?{
        return getItem(selectedPosition)
    }

    var listener: AspectSelectListener? = null
        private set

    fun setAspectSelectListener(listener: AspectSelectListener) {
        this.listener = listener
    }

    init {
        recyclerView = mRecyclerView
        context = recyclerView.context
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no row is bound and the !! in onBindViewHolder is not
        // reached.
        return aspects?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position : Int) {
        val aspect = aspects!![position]
        if (holder is AspectViewHolder) {
            holder.title.text = aspect.label

            // With selectedPosition 2, row 2 gets colorPrimary and rows 0, 1 and 3 get text_color.
            // Views are recycled, so both branches must set a colour on every bind.
            val colorRes = if (selectedPosition == position){
                R.color.colorPrimary
            }
            else{
                R.color.text_color
            }
            holder.title.setTextColor(ContextCompat.getColor(context, colorRes))
        }

        // Set on every bind, replacing the old listener so a recycled view reports the position it
        // now shows.
        holder.itemView.setOnClickListener(SelectItemClickListener(this, position, holder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_video_crop_aspect, parent, false)
        return AspectViewHolder(itemView)
    }

    inner class AspectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title) as TextView
    }

    interface AspectSelectListener{
        fun onItemClick(view: View,position: Int)
    }
}
