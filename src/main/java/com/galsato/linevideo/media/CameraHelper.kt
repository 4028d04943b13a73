/*
 * Wraps the legacy Camera API to count cameras and open one by index, valid from 0 to cameraCount
 * minus 1.
 */
package com.galsato.linevideo.media

import android.annotation.TargetApi
import android.hardware.Camera
import android.os.Build

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
class CameraHelper {
    companion object {
        val cameraCount: Int
            get() = Camera.getNumberOfCameras()
        fun openCamera(id: Int): Camera {
            return Camera.open(id)
        }
    }
}
