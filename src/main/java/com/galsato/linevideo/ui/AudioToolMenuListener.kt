/*
 * Handles the AudioToolActivity toolbar menu; the publish action only pauses the player by
 * clearing playWhenReady, and every click is reported as consumed.
 */
package com.galsato.linevideo.ui

import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.galsato.linevideo.R

class AudioToolMenuListener(private val activity: AudioToolActivity) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_publish -> {
                activity.getPlayer().playWhenReady = false
            }
        }
        return true
    }

}
