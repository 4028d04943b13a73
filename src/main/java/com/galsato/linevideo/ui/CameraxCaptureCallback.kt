/*
 * Handles camera capture results: a non-null photo is decoded with rotation, mirrored when the
 * view's cameraFace is 1, saved into the image directory, added to the gallery and confirmed with
 * a toast. Capture failures are only logged.
 */
package com.galsato.linevideo.ui

import android.util.Log

import com.galsato.linevideo.R
import com.galsato.linevideo.feedback.ToastUtils
import com.galsato.linevideo.media2.MediaLibraryHelper
import com.galsato.linevideo.media.CameraUtil
import com.galsato.linevideo.util.FileUtils
import com.galsato.linevideo.util.StorageDirs

import me.drarebex.camerax.listener.CameraPhotoListener

class CameraxCaptureCallback(private val activity: CameraxActivity) : CameraPhotoListener {

    override fun onPictureTaken(data: ByteArray?) {
        if (null == data) {
            return
        }
        val mirror = activity.binding.cameraView.cameraFace == 1
        val bitmap = CameraUtil.decodeRotated(data, mirror)
        val file = FileUtils.saveBitmap(bitmap, StorageDirs.imageDir)
        MediaLibraryHelper.insertImageToGallery(activity, file)
        ToastUtils.success(activity, activity.getString(R.string.save_to_album)).show()
        // Preview resumes only on the success path, after saving and the toast.
        activity.binding.cameraView.resumePreview()
    }

    override fun onCaptureFailed(error: Throwable) {
        Log.d("CameraxActivity", "onCaptureFailed : $error")
    }
}
