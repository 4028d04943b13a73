/*
 * Shows assets as a grid of square thumbnails and forwards clicks and long clicks. The cell size
 * is computed once, at construction, from the screen width. Each cell made in onCreateViewHolder
 * gets that size as both its width and its height. Binding loads the thumbnail with a fade, shows
 * a formatted duration only for assets whose type is 1, and keeps the resolution label hidden.
 * setAssets swaps the list and redraws every cell.
 */
package com.galsato.linevideo.ui.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.app.GlideImageLoader
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.util.TimeUtils

class PickerAdapter(mContext: Activity,
                    private var assets: List<AssetInfo>?,
                    private var showDuration: Boolean)
    : SafeRefreshAdapter<RecyclerView.ViewHolder>() {
    private val activity: Activity = mContext
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    private var itemWidth: Int = 0

    /**
     * The click handlers can read it, and only setListener can change it.
     */
    var listener: AssetClickListener? = null
        private set

    companion object {
    }

    init {
        calculateItemWidth()
    }

    /**
     * Four columns with five gaps, one on each side and three between cells. With a 1080 px screen
     * and 8 px spacing, (1080 - 8 * 5) / 4 = 260 px per cell, and integer division drops any
     * remainder.
     */
    private fun calculateItemWidth() {
        val itemSpacing = activity.resources.getDimensionPixelSize(R.dimen.grid_space)
        //get screen width:
        val screenWidth = activity.resources.displayMetrics.widthPixels
        //set image width
        itemWidth = (screenWidth - itemSpacing * (4 +  1)) / 4
    }

    interface AssetClickListener{
        fun onAssetClick(info: AssetInfo, position: Int)
        fun onAssetLongClick(info: AssetInfo, position: Int)
    }

    fun setListener(l: AssetClickListener){
        this.listener = l
    }

    fun setAssets(assets: List<AssetInfo>?){
        this.assets = assets
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (assets == null) 0 else assets!!.size

    override fun getItemId(position: Int): Long = position.toLong()

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val info: AssetInfo = assets!![position]
        val vHolder = viewHolder as AlbumViewHolder
        if(info.type == 1){
            vHolder.durationText.visibility = View.VISIBLE
            vHolder.durationText.text = TimeUtils.formatDuration(info.duration)
        }else{
            vHolder.durationText.visibility = View.INVISIBLE
        }
        vHolder.resolutionText.visibility = View.INVISIBLE
        // Handlers are built anew on each bind with this adapter, the asset and its position, so a
        // recycled cell reports the asset it now shows.
        vHolder.itemView.setOnClickListener(PickerAssetClickListener(this, info, position))
        vHolder.itemView.setOnLongClickListener(AssetLongClickListener(this, info, position))
        GlideImageLoader.loadFadeImage(activity, info.path, vHolder.posterImage)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.adapter_album_detail, null)
        // The same itemWidth is used for both sides, which makes each cell square. It is not
        // recomputed if the screen width changes after construction.
        val layoutParams = ViewGroup.LayoutParams(itemWidth, itemWidth)
        itemView.layoutParams = layoutParams
        return AlbumViewHolder(itemView)
    }

    inner class AlbumViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val resolutionText: TextView = itemView.findViewById(R.id.tv_media_resolution)
        val posterImage: ImageView = itemView.findViewById(R.id.img_poster)
        val durationText: TextView = itemView.findViewById(R.id.tv_video_duration)
    }
}
