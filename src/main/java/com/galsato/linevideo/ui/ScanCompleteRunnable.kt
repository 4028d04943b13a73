/*
 * Runs when a media scan finishes: dismisses the wait dialog, shows a scan-completed toast and
 * reloads the picker's assets on the listener owner's activity.
 */
package com.galsato.linevideo.ui

import com.kongzue.dialog.v2.WaitDialog
import com.galsato.linevideo.R
import com.galsato.linevideo.feedback.ToastUtils

internal class ScanCompleteRunnable(private val host: MediaScanListener) : Runnable {
    override fun run() {
        WaitDialog.dismiss()
        host.owner.activity.apply {
            ToastUtils.showToast(this, getString(R.string.scan_completed)).show()
            loadAssets()
        }
    }
}
