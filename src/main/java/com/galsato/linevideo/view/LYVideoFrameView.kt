/*
 * Shows a video as a row of square thumbnails. onSizeChanged makes one ImageView per height-sized
 * square, and setDataSource opens a ReleasableMetadataRetriever and reads the duration. Both then
 * call loadFrames, which does nothing until there are tiles and a non-zero duration. loadFrames
 * fetches frames on a background thread at evenly spaced times, scales them, caches them under a
 * key of source, time and size, and posts each one to its tile. The background thread and the main
 * thread share the retriever, so fetching and releasing both lock on it and check isReleased.
 */
package com.galsato.linevideo.view

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import java.io.File

/**
 * 视频缩略图条：按控件高度切成方格，每格显示对应时间点的一帧
 */
class LYVideoFrameView(context: Context) : ViewGroup(context) {
    /** 视频时长（毫秒），无效文件为0 */
    var videoDuration: Int = 0
        private set

    private var retriever: ReleasableMetadataRetriever? = null
    private var sourceKey: String = ""
    private val frameCache = BitmapMemoryCache(4 * 1024 * 1024)

    fun setDataSource(uri: Uri) {
        open(uri.toString()) { it.setDataSource(context, uri) }
    }

    fun setDataSource(file: File) {
        open(file.absolutePath) { it.setDataSource(file.absolutePath) }
    }

    private fun open(key: String, source: (MediaMetadataRetriever) -> Unit) {
        releaseRetriever()
        val newRetriever = ReleasableMetadataRetriever()
        // Any failure while setting the source or parsing the duration, and a missing duration,
        // all give 0, which stops loadFrames. The retriever is still stored so that it is released
        // later.
        videoDuration = try {
            source(newRetriever)
            newRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
        retriever = newRetriever
        sourceKey = key
        loadFrames()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        removeAllViews()
        if (w <= 0 || h <= 0) return
        // 方格数：宽度除以高度向上取整
        repeat((w + h - 1) / h) {
            addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP })
        }
        loadFrames()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val size = b - t
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY))
            child.layout(i * size, 0, i * size + size, size)
        }
    }

    private fun loadFrames() {
        val source = retriever ?: return
        val count = childCount
        if (count == 0 || videoDuration == 0) return
        val size = height
        val key = sourceKey
        val views = (0 until count).map { getChildAt(it) as ImageView }
        Thread {
            for (i in 0 until count) {
                // The 1000L makes this Long arithmetic. For example, 10000 ms, 5 tiles and i = 2
                // give 10000 * 1000 * 2 / 5 = 4000000 µs.
                val timeUs = videoDuration * 1000L * i / count
                val cacheKey = "$key@$timeUs@$size"
                var frame = frameCache.get(cacheKey)
                if (frame == null) {
                    frame = synchronized(source) {
                        if (source.isReleased) null
                        else source.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    } ?: continue
                    // Keeps the aspect ratio at the tile height: a 1920x1080 frame at size 150
                    // becomes 150 * 1920 / 1080 = 266 wide. The divisor is the height raised to at
                    // least 1.
                    frame = Bitmap.createScaledBitmap(frame, size * frame.width / frame.height.coerceAtLeast(1), size, true)
                    frameCache.put(cacheKey, frame)
                }
                val bitmap = frame
                views[i].post { views[i].setImageBitmap(bitmap) }
            }
        }.start()
    }

    private fun releaseRetriever() {
        // Taking the lock makes release wait for any fetch in progress to finish, and the
        // isReleased check keeps the retriever from being released twice.
        retriever?.let { synchronized(it) { if (!it.isReleased) it.release() } }
        retriever = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseRetriever()
    }
}
