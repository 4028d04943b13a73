/*
 * Forwards every file-chooser request from a web page to the supplied callback with an empty data
 * string, leaving the callback to pick the files and return them through filePathCallback.
 */
package com.galsato.linevideo.web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

open class FileChooserChromeClient(private val mOpenFileChooserCallBack: FileChooserCallback) : WebChromeClient() {
    /**
     * 上传代码,直接请求手机选择文件
     */
    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
        mOpenFileChooserCallBack.onFilePathSelected(filePathCallback, "")
        // Returning true tells the WebView the request is handled, so the callback must later call
        // filePathCallback with a result.
        return true
    }

    interface FileChooserCallback{
        fun onFilePathSelected(filePathCallback: ValueCallback<Array<Uri>>?, data:String?)
    }
}
