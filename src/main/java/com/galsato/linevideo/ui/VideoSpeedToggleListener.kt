/*
 * Play/pause toggle keyed on the clicked view's selected state: a selected view calls
 * pauseActivity, an unselected one calls playActivity.
 */
package com.galsato.linevideo.ui

import android.view.View

class VideoSpeedToggleListener(private val activity: VideoSpeedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.isSelected) VideoSpeedActivity.pauseActivity(activity)
        else VideoSpeedActivity.playActivity(activity)
    }

}
