/*
 * Editor listener that lets a waiting thread block on a CountDownLatch until an edit ends. Success
 * sets the shared flag to true, and failure leaves it as it was. Either outcome counts the latch
 * down once. Progress is forwarded to the ExportTask.
 */
package com.galsato.linevideo.ui

import com.galsato.linevideo.export.ExportTask
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class LatchCallback : VideoHandle.OnEditorListener {
    private val latch: CountDownLatch
    private val flag: Ref.BooleanRef
    private val callback: ExportTask

    constructor(latch: CountDownLatch, flag: Ref.BooleanRef, callback: ExportTask) {
        this.latch = latch
        this.flag = flag
        this.callback = callback
    }

    override fun onFailure() {
        latch.countDown()
    }

    override fun onProgress(percent: Float) {
        callback.reportProgress(percent)
    }

    override fun onSuccess() {
        flag.element = true
        latch.countDown()
    }
}
