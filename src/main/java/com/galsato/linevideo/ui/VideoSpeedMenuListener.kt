/*
 * Handles the VideoSpeedActivity toolbar menu; the publish action exports the video, and every
 * click is reported as consumed.
 */
package com.galsato.linevideo.ui

import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.galsato.linevideo.R

class VideoSpeedMenuListener(private val activity: VideoSpeedActivity) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_publish -> {
                activity.exportVideo()
            }
        }
        return true
    }

}
