/*
 * Binds a list of SettingItem to title and subtitle rows and hands row taps on. setItems replaces
 * the list and refreshes through the base class's refreshSafely. Each bind attaches a new
 * ListHolderClickListener that carries this adapter, the holder and the position. listener can be
 * set through setOnItemClickListener or assigned directly.
 */
package com.galsato.linevideo.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.model.SettingItem

/**
 * Rows of the settings list: the title, and the subtitle when it is not empty.
 */
class SettingAdapter(mRecyclerView: RecyclerView, data: List<SettingItem>) : SafeRefreshAdapter<RecyclerView.ViewHolder>() {

    private val recyclerView: RecyclerView = mRecyclerView
    private var items: List<SettingItem> = data
    var listener: ListItemClickListener? = null

    interface ListItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemClickListener(l: ListItemClickListener) {
        listener = l
    }

    fun setItems(data: List<SettingItem>) {
        items = data
        refreshSafely(recyclerView)
    }

    /**
     * getOrNull returns null for any position outside the list, such as -1 or items.size.
     */
    fun getItem(position: Int): SettingItem? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_setting, parent, false)
        return SettingViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The cast cannot fail, because onCreateViewHolder only ever builds SettingViewHolder.
        val vHolder = holder as SettingViewHolder
        vHolder.titleText.text = item.getTitle()
        vHolder.subtitleText.text = item.getSubtitle()
        // GONE rather than INVISIBLE, so an empty subtitle takes no space in the row.
        vHolder.subtitleText.visibility = if (item.getSubtitle().isEmpty()) View.GONE else View.VISIBLE
        // A fresh listener on each bind, so a recycled row reports its current position.
        holder.itemView.setOnClickListener(ListHolderClickListener(this, holder, position))
    }

    inner class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.tv_title)
        val subtitleText: TextView = itemView.findViewById(R.id.tv_subtitle)
    }
}
