/*
 * Mirrors camera recording state onto the activity's record button and isRecording flag. After a
 * stop or an error, it reports to the user with a toast.
 */
package com.galsato.linevideo.ui

import com.galsato.linevideo.R
import com.galsato.linevideo.feedback.ToastUtils
import com.galsato.linevideo.media2.MediaLibraryHelper
import me.drarebex.camerax.listener.CameraVideoListener
import java.io.File

class RecordingCallback internal constructor (
    private val activity: CameraxActivity,
    private val destination: String
) : CameraVideoListener {

    override fun onVideoRecordStart() {
        activity.binding.btTakevideo.isSelected = true
    }

    /**
     * Ignores the file argument and registers the constructor's destination path instead. If
     * gallery insertion fails, it still shows a success toast, naming that path.
     */
    override fun onVideoRecordStop(file: File?) {
        activity.binding.btTakevideo.isSelected = false
        activity.isRecording = false
        if (MediaLibraryHelper.insertVideoToGallery(activity, destination)) {
            ToastUtils.success(activity, activity.getString(R.string.save_to_album)).show()
        } else {
            ToastUtils.success(activity, String.format(activity.getString(R.string.save_to_), destination)).show()
        }
    }

    override fun onVideoRecordError(e: Throwable?) {
        activity.binding.btTakevideo.isSelected = false
        activity.isRecording = false
        ToastUtils.error(activity, activity.getString(R.string.recording_failed)).show()
    }
}
