/*
 * Lists FAQ items as rows, with the question as the title and the answer as the subtitle, using a
 * single view type. A tap on a row is reported with its position to the optional listener.
 */
package com.galsato.linevideo.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.model.FaqItem

class UsageHelpAdapter(
    mRecyclerView: RecyclerView,
    private var usageItems: MutableList<FaqItem>?
) : SafeRefreshAdapter<RecyclerView.ViewHolder>() {

    private val context: Context
    private val recyclerView: RecyclerView

    private var listener: UsageHelpItemListener? = null

    init {
        recyclerView = mRecyclerView
        context = recyclerView.context
    }

    override fun getItemCount(): Int {
        // A null list is treated as empty, so no row is bound and the !! below is never reached.
        return usageItems?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position : Int) {
        val item = usageItems!![position]
        // onCreateViewHolder only returns UsageHelpViewHolder, so this check passes for every
        // holder this adapter creates.
        if (holder is UsageHelpViewHolder) {
            holder.title.text = item.getQuestion()
            holder.subtitle.text = item.getAnswer()
        }

        // Set outside the type check and replaced on each bind, so a recycled row reports its
        // current position.
        holder.itemView.setOnClickListener{
            listener?.onItemClick(holder.itemView,position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_usage_help, parent, false)
        return UsageHelpViewHolder(itemView)
    }

    /**
     * Both text views are found once per holder and reused whenever the holder is bound again.
     */
    inner class UsageHelpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title) as TextView
        val subtitle: TextView = itemView.findViewById(R.id.tv_subtitle) as TextView
    }

    interface UsageHelpItemListener{
        fun onItemClick(view: View,position: Int)
    }
}
