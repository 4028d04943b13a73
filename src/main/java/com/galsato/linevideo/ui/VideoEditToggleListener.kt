/*
 * Play/pause toggle keyed on the clicked view's selected state: a selected view calls
 * pausePlayback, an unselected one calls startPlayback.
 */
package com.galsato.linevideo.ui

import android.view.View

class VideoEditToggleListener(private val activity: VideoEditActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.isSelected) VideoEditActivity.pausePlayback(activity)
        else VideoEditActivity.startPlayback(activity)
    }

}
