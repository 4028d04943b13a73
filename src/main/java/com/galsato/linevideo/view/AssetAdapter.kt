/*
 * Shows a list of media assets as a grid of square thumbnail cells inside the given RecyclerView.
 * Each cell shows a poster image, a duration label for type 1 assets, and a delete button. The
 * column width is computed once at construction from the screen width, and onCreateViewHolder
 * sizes every cell to it. addAsset and removeAsset change the list and then call refreshSafely on
 * the same RecyclerView. A delete click goes through AssetClickListener, which passes the asset at
 * its bound position back to removeAsset.
 */
package com.galsato.linevideo.view

import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.galsato.linevideo.R
import com.galsato.linevideo.app.GlideImageLoader
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.ui.adapter.SafeRefreshAdapter
import com.galsato.linevideo.util.TimeUtils

class AssetAdapter(private val recyclerView: RecyclerView, assets: ArrayList<AssetInfo>?) : SafeRefreshAdapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as the constructor's list, which may be null. Only this class can replace it, which
     * addAsset does on the first add.
     */
    var assets: ArrayList<AssetInfo>? = assets
        private set

    private var columnWidth: Int = 0
    private val inflater: LayoutInflater

    init {
        this.inflater = LayoutInflater.from(recyclerView.context)
        updateColumnWidth()
    }

    // Four columns: 4dp padding on both sides and 4dp spacing between columns
    private fun updateColumnWidth() {
        val resources = recyclerView.context.resources
        val metrics = resources.displayMetrics
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.toFloat(), resources.displayMetrics).toInt() * 2
        val spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.toFloat(), resources.displayMetrics).toInt() * 3
        // Example: at density 2, 4dp is 8px, so padding is 16 and spacing is 24. A 1080px screen
        // then gives (1080 - 16 - 24) / 4 = 260px per cell.
        this.columnWidth = (metrics.widthPixels - padding - spacing) / 4
    }

    fun addAsset(asset: AssetInfo) {
        if (assets == null) {
            assets = ArrayList<AssetInfo>()
        }
        // Not null here because of the check above.
        assets!!.add(asset)
        refreshSafely(recyclerView)
    }

    fun removeAsset(asset: AssetInfo) {
        // With a null list nothing is removed, but the view is still refreshed. Only the first
        // equal element is removed.
        assets?.remove(asset)
        refreshSafely(recyclerView)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items.
        return if (assets == null) 0 else assets!!.size
    }

    override fun getItemId(position: Int): Long {
        // Ids are plain positions, so an item's id changes when an earlier item is removed.
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Relies on a non-null list, which holds whenever getItemCount reports items.
        val asset = assets!![position]
        val viewHolder = holder as AssetViewHolder

        // INVISIBLE keeps the label's space in the layout, so cells line up whether or not a
        // duration is shown.
        if (asset.type == 1) {
            viewHolder.durationView.visibility = View.VISIBLE
            viewHolder.durationView.text = TimeUtils.formatDuration(asset.duration)
        } else {
            viewHolder.durationView.visibility = View.INVISIBLE
        }
        viewHolder.resolutionView.visibility = View.INVISIBLE
        // A new listener is made on each bind and keeps the position it was bound at.
        viewHolder.deleteButton.setOnClickListener(AssetClickListener(this, position))

        GlideImageLoader.loadFadeImage(recyclerView.context, asset.path, viewHolder.posterView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without a parent and then given explicit square params, so the cell size comes
        // only from columnWidth.
        val contentView = inflater.inflate(R.layout.storyboary_adapter_album_detail, null)
        contentView.layoutParams = ViewGroup.LayoutParams(columnWidth, columnWidth)
        return AssetViewHolder(contentView)
    }

    /**
     * Finds its four child views once. onBindViewHolder casts every holder to this type.
     */
    inner class AssetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val resolutionView: TextView
        val posterView: ImageView
        val durationView: TextView
        val deleteButton: Button

        init {
            this.resolutionView = itemView.findViewById(R.id.tv_media_resolution) as TextView
            this.posterView = itemView.findViewById(R.id.img_poster) as ImageView
            this.durationView = itemView.findViewById(R.id.tv_video_duration) as TextView
            this.deleteButton = itemView.findViewById(R.id.bt_clip_delete) as Button
        }
    }
}
