/*
 * Lists locale options with a check mark on the selected one. A row click only forwards the row
 * view and its position to the LocaleClickListener. The selection changes only when
 * setSelectedPosition is called, which stores the index and refreshes so each row redraws its
 * check icon. getSelectedItem reads back the option at that index.
 */
package com.galsato.linevideo.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.model.LocaleOption

class LocaleAdapter(mRecyclerView: RecyclerView,
                    data: List<LocaleOption>)
    : SafeRefreshAdapter<RecyclerView.ViewHolder>() {

    private val context: Context = mRecyclerView.context
    private val recyclerView: RecyclerView = mRecyclerView

    private var listener: LocaleClickListener? = null
    /**
     * -1 means nothing is selected, and getSelectedItem returns null in that case. Any other value
     * is used directly as an index into items.
     */
    private var selectedPosition = -1
    private var items: List<LocaleOption>? = data

    fun getSelectedItem(): LocaleOption? =
        if(selectedPosition == -1){
            null
        }else{
            items!![selectedPosition]
        }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        refreshSafely(recyclerView)
    }

    interface LocaleClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun setListener(l: LocaleClickListener) {
        this.listener = l
    }

    /**
     * Returns null only when items is null. A position outside the list throws from List.get.
     */
    fun getItem(position: Int): LocaleOption? {
        return items?.get(position)
    }

    override fun getItemCount(): Int = if (items == null) 0 else items!!.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        var item = items!![position]

        var vHolder = viewHolder as LocaleViewHolder

        vHolder.titleText.text = item.getTitle()

        // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned whether or not
        // a row is checked.
        vHolder.checkIcon.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE

        vHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.onItemClick(vHolder.itemView, position)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_locale, parent, false)
        return LocaleViewHolder(view)
    }

    inner class LocaleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val titleText: TextView = itemView.findViewById<View>(R.id.tv_title) as TextView
        val checkIcon: ImageView = itemView.findViewById<View>(R.id.iv_check) as ImageView
    }
}
