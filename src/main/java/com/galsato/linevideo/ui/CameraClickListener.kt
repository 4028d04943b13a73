/*
 * Handles the camera screen's buttons: the picture button calls takePicture with the activity as
 * JPEG callback, and the video button toggles recording.
 */
package com.galsato.linevideo.ui

import android.view.View
import com.galsato.linevideo.R

internal class CameraClickListener(private val activity: CameraActivityDeprecated) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.bt_takepicture -> {
                // A null camera or a failing capture is caught here; the preview is then
                // restarted, and any error from that restart is dropped.
                try {
                    activity.camera!!.takePicture(null, null, activity)
                } catch (sometimes: Throwable) {
                    sometimes.printStackTrace()
                    try {
                        activity.camera!!.startPreview()
                    } catch (okToIgnore: Throwable) {
                    }

                }

            }
            R.id.bt_takevideo -> activity.switchRecording()
        }
    }

}
