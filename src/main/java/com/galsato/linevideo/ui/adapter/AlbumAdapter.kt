/*
 * Binds a list of AssetGroup albums to RecyclerView rows, each showing the group's first file
 * name, item count, first directory and a Glide-loaded poster of its first entry. setAlbums
 * replaces the list and refreshes every row. Clicks go through AlbumClickListener, which forwards
 * the bound group to the listener registered with setOnAlbumSelectListener. Until setAlbums is
 * called the adapter reports no rows.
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
import com.galsato.linevideo.model.AssetGroup

class AlbumAdapter(var context: Activity) : SafeRefreshAdapter<RecyclerView.ViewHolder>() {

    /**
     * Read by AlbumClickListener at click time, so a listener set after binding still receives
     * clicks.
     */
    var listener: AlbumSelectListener? = null
        private set
    private var albums: List<AssetGroup>? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    fun setOnAlbumSelectListener(listener: AlbumSelectListener) {
        this.listener = listener
    }

    fun setAlbums(albums: List<AssetGroup>) {
        this.albums = albums
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, which keeps onBindViewHolder's albums!! from running
        // before setAlbums.
        return if (albums == null) 0 else albums!!.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as AlbumViewHolder
        val group = albums!![position]
        holder.albumName!!.text = group.firstFileName
        holder.countText!!.text = "(" + group.size + ")"
        holder.pathText!!.text = group.firstDirectory
        val info = group.getFirst()
        // info!! throws if the group has no first entry.
        GlideImageLoader.loadFadeImage(context, info!!.path, holder.poster)
        // A new listener per bind captures this row's group, so a recycled holder never reports
        // the group it showed before.
        holder.itemView.setOnClickListener(AlbumClickListener(this, group))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating against the parent, unattached, keeps the root layout params from the XML.
        val view = inflater.inflate(R.layout.adapter_album, viewGroup, false)
        return AlbumViewHolder(view)
    }

    inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val poster: ImageView
        val albumName: TextView
        val countText: TextView
        val pathText: TextView

        init {
            poster = itemView.findViewById<View>(R.id.img_poster) as ImageView
            albumName = itemView.findViewById<View>(R.id.tv_album) as TextView
            countText = itemView.findViewById<View>(R.id.tv_count) as TextView
            pathText = itemView.findViewById<View>(R.id.tv_path) as TextView
        }
    }

    interface AlbumSelectListener {
        fun onAlbumSelected(group: AssetGroup)
    }

    companion object

}
