/*
 * Treats the clicked view's selected state as the playing flag: selected pauses the player,
 * unselected resumes it; this listener never changes isSelected itself.
 */
package com.galsato.linevideo.ui

import android.view.View
import com.galsato.linevideo.ui.VideoToolActivity.Companion.pausePlayer
import com.galsato.linevideo.ui.VideoToolActivity.Companion.resumePlayer

internal class VideoToolClickListener(private val activity: VideoToolActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (v.isSelected) {
            activity.pausePlayer()
        } else {
            activity.resumePlayer()
        }
    }

}
