/*
 * Keeps every link the page follows inside the same WebView by loading it there and returning
 * true; the page-started, page-finished and resource callbacks do nothing.
 */
package com.galsato.linevideo.util

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

class LoadUrlWebViewClient internal constructor() : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String
    ): Boolean {
        view.loadUrl(url)
        return true
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {}
    override fun onPageFinished(view: WebView, url: String) {}
    override fun onLoadResource(view: WebView, url: String) {}
}
