/*
 * Toggles video playback on the compress screen from the clicked view's selected state: a selected
 * view pauses playback and an unselected one starts it.
 */
package com.galsato.linevideo.ui

import android.view.View

internal class SelectToggleListener(private val activity: VideoCompressActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (v.isSelected) {
            activity.pausePlayback()
        } else {
            activity.startPlayback()
        }
    }
}
