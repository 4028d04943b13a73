/*
 * Main-thread Runnable that calls the listener's onSuccess after a successful response.
 */
package com.galsato.linevideo.export

internal class NotifySuccess(private val callback: HttpCallback) : Runnable {

    override fun run() {
        callback.task.getListener()!!.onSuccess()
    }
}
