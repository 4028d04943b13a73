package com.galsato.linevideo.ui

import com.galsato.linevideo.export.ExportTask
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * Both outcomes count down the latch, so a waiting thread is released either way.
 */
class VideoExportCallback(private val latch: CountDownLatch, private val finished: Ref.BooleanRef, private val callback: ExportTask) : VideoHandle.OnEditorListener {
    override fun onSuccess() {
        // finished is set only on success, before the waiting thread is released. A failure leaves it unchanged.
        finished.element = true
        latch.countDown()
    }

    override fun onFailure() {
        latch.countDown()
    }

    override fun onProgress(progress: Float) {
        // Progress goes straight to the ExportTask.
        callback.reportProgress(progress)
    }

}
