/*
 * Chrome client that ignores load progress updates and overrides nothing else.
 */
package com.galsato.linevideo.util

import android.webkit.WebChromeClient
import android.webkit.WebView

class SimpleWebChromeClient internal constructor() : WebChromeClient() {
    override fun onProgressChanged(view: WebView, progress: Int) {
    }
}
