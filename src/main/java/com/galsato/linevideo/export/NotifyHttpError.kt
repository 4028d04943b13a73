package com.galsato.linevideo.export

/**
 * Main-thread Runnable that reports a non-successful HTTP response as onError.
 */
internal class NotifyHttpError(private val callback: HttpCallback) : Runnable {
    override fun run() {
        callback.task.getListener()!!.onError()
    }
}
