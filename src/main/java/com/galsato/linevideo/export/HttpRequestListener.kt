package com.galsato.linevideo.export

/** Told by HttpTask when a request starts, and on the main thread when it succeeds or fails. */
interface HttpRequestListener {
    fun onStart()
    fun onSuccess()
    fun onError()
}
