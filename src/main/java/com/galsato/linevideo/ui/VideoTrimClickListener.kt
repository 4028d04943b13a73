/*
 * Pauses the trim activity's player when the clicked view is selected and starts it otherwise,
 * through VideoTrimActivity's class-level helpers.
 */
package com.galsato.linevideo.ui

import android.view.View

internal class VideoTrimClickListener(private val activity: VideoTrimActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (v.isSelected) {
            VideoTrimActivity.pausePlayerOf(activity)
        } else {
            VideoTrimActivity.startPlayerOf(activity)
        }
    }

}
