package com.galsato.linevideo.ui

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WebErrorClient(private val activity: WebActivity) : WebViewClient() {

    override fun onLoadResource(view: WebView, url: String) {

    }

    override fun onPageFinished(view: WebView, url: String) {

    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {

    }

    /**
     * This overload and the WebResourceRequest one below both blank the page and show the error
     * view. The request overload also fires for failed subresources, which are ignored.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        view?.loadUrl("about:blank")
        activity.errorView.visibility = View.VISIBLE
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        if (!request.isForMainFrame) return
        view?.loadUrl("about:blank")
        activity.errorView.visibility = View.VISIBLE
    }

    /**
     * Every link opens in this same WebView. Returning true tells WebView the load is handled.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }

}
