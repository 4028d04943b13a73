/*
 * Turns a slider fraction into the camera view's zoom, scaled linearly from 1× up to the view's
 * maxZoom.
 */
package com.galsato.linevideo.ui

import com.galsato.linevideo.databinding.ActivityCameraxBinding
import com.galsato.linevideo.view.UniversalSlider
import me.drarebex.camerax.CameraView

class CameraZoomListener(
    private val activity: CameraxActivity
) : UniversalSlider.SliderListener {
    override fun onSliderValueChanged(progressFraction: Float) {
        activity.binding.cameraView.let {
            // Example: with maxZoom 5 and fraction 0.5, the zoom is 1 + 4 × 0.5 = 3.
            val zoom = 1f + (it.maxZoom - 1f) * progressFraction
            activity.binding.cameraView.zoom = zoom
        }
    }
}
