/*
 * Main-thread Runnable that reports a failed call as onError.
 */
package com.galsato.linevideo.export

internal class NotifyFailure(private val callback: HttpCallback) : Runnable {

    override fun run() {
        callback.task.getListener()!!.onError()
    }
}
