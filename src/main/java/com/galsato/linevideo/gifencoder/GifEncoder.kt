package com.galsato.linevideo.gifencoder

import VideoHandle.EpEditor
import VideoHandle.OnEditorListener
import android.content.Context
import java.io.IOException
import java.util.concurrent.CountDownLatch

/** Turns a video into an animated GIF. Runs on the caller's (worker) thread until the GIF is written. */
object GifEncoder {

    fun interface GifProgressCallback {
        fun onProgress(progress: Float)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun encode(context: Context, videoPath: String, outPath: String, callback: GifProgressCallback) {
        val latch = CountDownLatch(1)
        var success = false
        // 10 frames a second, 320 px wide, with a palette made from the video itself.
        val args = listOf("-i", videoPath, "-filter_complex",
            "fps=10,scale=320:-1:flags=lanczos,split[a][b];[a]palettegen[p];[b][p]paletteuse", outPath)
        EpEditor.execCmd(args, 0, object : OnEditorListener {
            override fun onSuccess() {
                success = true
                latch.countDown()
            }

            override fun onFailure() {
                latch.countDown()
            }

            override fun onProgress(progress: Float) {
                callback.onProgress(progress)
            }
        })
        latch.await()
        if (!success) throw IOException("GIF encoding failed: $videoPath")
    }
}
