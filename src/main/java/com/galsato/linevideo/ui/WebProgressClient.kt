/*
 * Mirrors page load progress into the activity's progress bar and shows the activity's error view
 * when the page title looks like an error.
 */
package com.galsato.linevideo.ui

import android.view.View
import android.webkit.WebView
import com.galsato.linevideo.web.FileChooserChromeClient

class WebProgressClient(private val activity: WebActivity, callback: FileChooserChromeClient.FileChooserCallback) : FileChooserChromeClient(callback) {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        activity.progressBar.progress = newProgress
        activity.progressBar.visibility = if (newProgress >= 100) View.INVISIBLE else View.VISIBLE
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        super.onReceivedTitle(view, title)
        // The match is a plain substring test, so a title such as "Page 5001" also shows the error
        // view; nothing here hides it again.
        if (title.contains("404")
                || title.contains("500")
                || title.toLowerCase().contains("error")) {
            activity.errorView.visibility = View.VISIBLE
        }
    }

}
