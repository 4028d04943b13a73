/*
 * Shows a grid of AssetInfo entries as square cells sized for four columns, each with a
 * Glide-loaded poster and, for type 1 entries, a formatted duration. The cell size is computed
 * once at construction from the screen width, and onCreateViewHolder applies it to every inflated
 * cell. setAssets swaps the list and refreshes; clicks reach the registered AssetSelectListener
 * through AssetClickListener with the entry and its position.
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

class AssetAdapter : SafeRefreshAdapter<RecyclerView.ViewHolder> {

    var listener: AssetSelectListener? = null
        private set
    private var assets: List<AssetInfo>? = null
    private val context: Activity
    private val inflater: LayoutInflater
    private var itemSize: Int = 0

    constructor(context: Activity) {
        this.context = context
        inflater = LayoutInflater.from(context)
        this.assets = null
        calculateItemSize()
    }

    constructor(context: Activity, assets: List<AssetInfo>?) {
        this.context = context
        inflater = LayoutInflater.from(context)
        this.assets = assets
        calculateItemSize()
    }

    private fun calculateItemSize() {
        val margin = context.resources.getDimensionPixelSize(R.dimen.grid_space)
        // Four cells share the width left after five grid_space margins, e.g. a 1080 px screen
        // with an 8 px margin gives (1080 - 40) / 4 = 260 px per cell.
        itemSize = (context.resources.displayMetrics.widthPixels - 5 * margin) / 4
    }

    fun setOnAssetSelectListener(listener: AssetSelectListener) {
        this.listener = listener
    }

    fun setAssets(assets: List<AssetInfo>?) {
        this.assets = assets
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (assets == null) 0 else assets!!.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Only type 1 assets show a duration text. Resolution text is always hidden.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val info = assets!![position]
        val holder = viewHolder as AssetViewHolder
        if (info.type == 1) {
            holder.durationText.visibility = View.VISIBLE
            holder.durationText.text = TimeUtils.formatDuration(info.duration)
        } else {
            // The else branch also resets recycled holders that last showed a duration, and
            // INVISIBLE keeps the cell layout the same either way.
            holder.durationText.visibility = View.INVISIBLE
        }
        holder.resolutionText.visibility = View.INVISIBLE
        // A new listener per bind captures the current entry and position, so recycled holders
        // report what they now show.
        holder.itemView.setOnClickListener(AssetClickListener(this, info, position))
        GlideImageLoader.loadFadeImage(context, info.path, holder.poster)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with no parent, the root's XML layout params are dropped, so the next line sets
        // a fixed itemSize square instead.
        val view = inflater.inflate(R.layout.adapter_album_detail, null)
        view.layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
        return AssetViewHolder(view)
    }

    inner class AssetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var resolutionText: TextView
        internal var durationText: TextView
        internal var poster: ImageView

        init {
            resolutionText = itemView.findViewById<View>(R.id.tv_media_resolution) as TextView
            poster = itemView.findViewById<View>(R.id.img_poster) as ImageView
            durationText = itemView.findViewById<View>(R.id.tv_video_duration) as TextView
        }
    }

    interface AssetSelectListener {
        fun onAssetSelected(info: AssetInfo, position: Int)
    }

    companion object

}
