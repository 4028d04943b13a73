package com.galsato.linevideo.media2

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

/**
 * Duration of the video at path in ms, 0 when the file carries none.
 */
fun MediaMetadataRetriever.getVideoDuration(path: String): Long {
    setDataSource(path)
    return extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
}

/**
 * The frame nearest to timeMs (ms) of the video at path. Throws when the file has no frame there.
 */
fun MediaMetadataRetriever.captureFrame(path: String, timeMs: Long): Bitmap {
    setDataSource(path)
    return getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        ?: throw IllegalStateException("no frame at $timeMs ms in $path")
}

/**
 * The frame nearest to timeMs (ms), scaled to width x height.
 */
fun MediaMetadataRetriever.captureScaledFrame(path: String, timeMs: Long, width: Int, height: Int): Bitmap {
    val frame = captureFrame(path, timeMs)
    return Bitmap.createScaledBitmap(frame, width, height, true)
}

/**
 * Width and height of the video at path, as stored (rotation is not applied); 0 when unknown.
 */
fun MediaMetadataRetriever.resolveVideoSize(path: String): Pair<Int, Int> {
    setDataSource(path)
    val width = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
    val height = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
    return width to height
}
