/*
 * Sleeps 100 ms, then asks the activity's camera, if non-null, to autofocus, reporting to a
 * CameraAutoFocusListener holding this thread.
 */
package com.galsato.linevideo.ui

internal class AutoFocusThread(@JvmField val activity: CameraActivityDeprecated) : Thread() {

    override fun run() {
        try {
            Thread.sleep(100)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        val camera = activity.camera ?: return
        camera.autoFocus(CameraAutoFocusListener(this))
    }

}
