/*
 * Toggles playback from the view's selected state: a selected view pauses the activity, otherwise
 * playback starts.
 */
package com.galsato.linevideo.ui

import android.view.View

internal class PlayClickListener(private val activity: PlayerActivity) : View.OnClickListener{

    override fun onClick(v: View) {
        if (v.isSelected) {
            activity.pausePlayback()
        } else {
            activity.startPlayback()
        }
    }

}
