/*
 * Editor listener that lets a waiting thread block on a CountDownLatch until an edit ends. Failure
 * sets the shared flag to false, and success leaves it as the caller set it. Either outcome counts
 * down once. Progress goes to the ExportTask.
 */
package com.galsato.linevideo.ui

import com.galsato.linevideo.export.ExportTask
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class LatchFailureCallback : VideoHandle.OnEditorListener {
    private val latch: CountDownLatch
    private val flag: Ref.BooleanRef
    private val callback: ExportTask
    constructor(latch: CountDownLatch, flag: Ref.BooleanRef, callback: ExportTask) {
        this.latch = latch
        this.flag = flag
        this.callback = callback
    }

    override fun onFailure() {
        flag.element = false
        latch.countDown()
    }

    override fun onProgress(percent: Float) {
        callback.reportProgress(percent)
    }

    override fun onSuccess() {
        latch.countDown()
    }
}
