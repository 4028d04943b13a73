/*
 * Shows a row of asset previews in a RecyclerView and keeps one of them highlighted as selected.
 * Each bind loads the asset's image from its path. It draws the theme border on the row at
 * selectedPosition and a transparent background on the others, then sets a click handler. A click
 * moves the selection, asks for a refresh through refreshSafely so the rows redraw their
 * backgrounds, and then reports the click to the registered listener.
 */
package com.galsato.linevideo.ui.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galsato.linevideo.R
import com.galsato.linevideo.app.GlideImageLoader
import com.galsato.linevideo.model.AssetInfo

class EditAssetAdapter(mRecyclerView: RecyclerView, private var assets: List<AssetInfo>?) : SafeRefreshAdapter<RecyclerView.ViewHolder>() {

    private val context: Context = mRecyclerView.context
    private val recyclerView: RecyclerView = mRecyclerView

    private var listener: OnItemClickListener? = null
    /**
     * Starts at 0, so the first asset is highlighted before any click. Setting it directly from
     * outside triggers no redraw.
     */
    var selectedPosition = 0

    interface OnItemClickListener{
        fun onItemClick(view: View, position: Int)
    }

    fun setListener(listener: OnItemClickListener){
        this.listener = listener
    }

    fun setAssets(data: List<AssetInfo>){
        this.assets = data
        refreshSafely(recyclerView)
    }

    override fun getItemCount(): Int = if (assets == null) 0 else assets!!.size

    override fun getItemViewType(position: Int): Int = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val info = assets!![position]

        if(holder is PreviewViewHolder) {

            GlideImageLoader.loadImage(context, info.path, holder.previewImage)
            if (selectedPosition == position) {
                holder.itemView.setBackgroundResource(R.drawable.bg_border_theme)
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        // The handler keeps the position this row was bound with. Refreshes rebind the rows, so
        // the handler is renewed after the data or the selection changes.
        holder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                // Refreshes only when the selection actually moves, but the listener below hears
                // about every click, including repeated clicks on the selected row.
                if(selectedPosition != position){
                    selectedPosition = position
                    refreshSafely(recyclerView)
                }
                listener?.onItemClick(holder.itemView, position)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_edit_asset, parent, false)
        return PreviewViewHolder(itemView)
    }

    inner class PreviewViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val previewImage: ImageView = itemView.findViewById<View>(R.id.img_preview) as ImageView
    }
}
