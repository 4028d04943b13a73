/*
 * Binds Product records into rows showing the save date, text, formatted duration and a cover
 * image loaded through GlideImageLoader. Clicks on the cover or play button go to onPlayClick, the
 * delete button to onDeleteClick and the row itself to onItemClick, each with the bound position.
 * setProducts swaps in a new list and then refreshes through refreshSafely on the RecyclerView
 * given at construction. With no listener set, clicks do nothing.
 */
package com.galsato.linevideo.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.app.GlideImageLoader
import com.galsato.linevideo.model.Product
import com.galsato.linevideo.util.TimeUtils

class ProductAdapter(mRecyclerView: RecyclerView, data: MutableList<Product>): SafeRefreshAdapter<RecyclerView.ViewHolder>(){
    private val context: Context
    private val recyclerView: RecyclerView
    private var products: MutableList<Product>? = null
    private var selectedIndex = -1

    private var listener: ProductItemListener? = null

    init {
        this.recyclerView = mRecyclerView
        products = data
        this.context = recyclerView.context
    }

    fun setListener(listener: ProductItemListener) {
        this.listener = listener
    }

    /**
     * 更新数据
     * @param data
     */
    fun setProducts(data: MutableList<Product>) {
        // The new list is stored before the refresh so that rebinding reads from it.
        this.products = data
        refreshSafely(recyclerView)
    }

    override fun getItemCount(): Int {
        return products?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The list is set from a non-null value in both the constructor and setProducts, so the !!
        // holds. The cast holds because onCreateViewHolder only creates ProductViewHolder.
        val product = products!![position]
        val holder = viewHolder as ProductViewHolder

        holder.saveTime.text = product.dateString
        holder.content.text = product.content
        holder.duration.text = TimeUtils.formatDuration(product.duration)
        GlideImageLoader.loadImage(context, product.cover, holder.cover)

        // The cover and the play button both call onPlayClick, so tapping either has the same
        // effect.
        holder.cover.setOnClickListener {
            listener?.onPlayClick(holder.itemView, position)
        }

        holder.playButton.setOnClickListener {
            listener?.onPlayClick(holder.itemView,position)
        }

        holder.deleteButton.setOnClickListener {
            listener?.onDeleteClick(holder.itemView,position)
        }

        // Each of the four listeners captures the position passed to this bind; binding again
        // replaces them all with the new position.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(holder.itemView,position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_product, parent, false)
        return ProductViewHolder(itemView)
    }

    /**
     * The child views are looked up once when the holder is created and then reused across binds.
     */
    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.ic_cover)
        val saveTime: TextView = itemView.findViewById(R.id.tv_savetime)
        val content: TextView = itemView.findViewById(R.id.tv_content)
        val duration: TextView = itemView.findViewById(R.id.tv_duration)
        val playButton: Button = itemView.findViewById(R.id.bt_play)
        val deleteButton: Button = itemView.findViewById(R.id.bt_delete)
    }

    interface ProductItemListener{
        /**
         * 播放视频
         */
        fun onPlayClick(view: View, position: Int)

        /**
         * 删除
         */
        fun onDeleteClick(view: View, position: Int)

        /**
         * 一般点击
         */
        fun onItemClick(view: View, position: Int)
    }
}
