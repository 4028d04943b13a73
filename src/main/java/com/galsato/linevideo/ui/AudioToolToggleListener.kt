/*
 * Play/pause toggle keyed on the clicked view's selected state: a selected view calls
 * pauseActivity, an unselected one calls playActivity.
 */
package com.galsato.linevideo.ui

import android.view.View

class AudioToolToggleListener(private val activity: AudioToolActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.isSelected) AudioToolActivity.pauseActivity(activity)
        else AudioToolActivity.playActivity(activity)
    }
}
