/*
 * Starts a GET request for a URL and hands the result to HttpCallback, which reaches the listener
 * and the view model through this task's getters.
 */
package com.galsato.linevideo.export

import com.galsato.linevideo.model.viewmodel.StringViewModel
import okhttp3.OkHttpClient
import okhttp3.Request

@Suppress("NAME_SHADOWING", "DEPRECATION")
class HttpTask<T> (private val viewModel: StringViewModel?, private var listener: HttpRequestListener?) : ParamTask<T>{

    override fun execute(vararg params: T) {
        if(params.isEmpty()) return
        // onStart runs on the calling thread before the request is queued; the first parameter
        // must be a String URL, or the cast fails.
        listener?.onStart()
        val postUrl = params[0] as String
        val httpRequest = Request.Builder().url(postUrl).build()
        OkHttpClient().newCall(httpRequest).enqueue(HttpCallback(this))
    }

    fun getViewModel() : StringViewModel? {
        return viewModel
    }

    fun getListener() : HttpRequestListener? {
        return listener
    }

    companion object {
        fun getTag() : String {
            return TAG
        }

        private val TAG = HttpTask::class.java.simpleName
    }
}
