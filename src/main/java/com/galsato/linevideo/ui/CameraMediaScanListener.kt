package com.galsato.linevideo.ui

import android.media.MediaScannerConnection
import android.net.Uri
import com.galsato.linevideo.R
import com.galsato.linevideo.feedback.DialogHelper

internal class CameraMediaScanListener(private val activity: CameraActivityDeprecated) : MediaScannerConnection.OnScanCompletedListener {

    override fun onScanCompleted(path: String?, uri: Uri?) {
        // Shows the toast for every completed scan, even when uri is null. The scanner calls back
        // off the main thread, so the toast is posted to the UI thread.
        val msg = activity.getString(R.string.save_to_album)
        activity.runOnUiThread { DialogHelper.makeToast(activity, msg).show() }
    }

}
