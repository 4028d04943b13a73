/*
 * Play/pause toggle: a selected view pauses the player, an unselected one starts playback.
 */
package com.galsato.linevideo.ui

import android.view.View

class VideoPrepareToggleListener(private val activity: VideoPrepareActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.isSelected) activity.pausePlayer()
        else activity.startPlayback()
    }
}
