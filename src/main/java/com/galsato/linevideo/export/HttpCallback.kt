/*
 * Receives the outcome of the asynchronous HTTP call started by HttpTask. It relays that outcome
 * to the task's listener on the main thread and, on success, also sends the body to the task's
 * view model.
 */
package com.galsato.linevideo.export

import android.arch.core.executor.ArchTaskExecutor
import android.annotation.SuppressLint
import android.util.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

@Suppress("DEPRECATION")
class HttpCallback(val task: HttpTask<*>) : Callback{

    @SuppressLint("RestrictedApi")
    override fun onFailure(call: Call, e: IOException) {
        // Listener calls are wrapped as Runnables and run on the main thread. Nothing is queued when
        // the listener is null.
        task.getListener()?.run { ArchTaskExecutor.getMainThreadExecutor().execute(NotifyFailure(this@HttpCallback)) }
    }

    @SuppressLint("RestrictedApi")
    override fun onResponse(call: Call, response: Response) {
        if(response.isSuccessful){
            // Reads the whole body into a string; postValue is used because this callback runs on
            // an OkHttp worker thread.
            val data = response.body()!!.string()
            Log.i(HttpTask.getTag(),data)
            task.getListener()?.run { ArchTaskExecutor.getMainThreadExecutor().execute(NotifySuccess(this@HttpCallback)) }
            task.getViewModel()?.getStringLiveData()?.postValue(data)
        }else{
            // Non-2xx responses are closed unread and reported through NotifyHttpError.
            response.close()
            task.getListener()?.run { ArchTaskExecutor.getMainThreadExecutor().execute(NotifyHttpError(this@HttpCallback)) }
        }
    }
}
