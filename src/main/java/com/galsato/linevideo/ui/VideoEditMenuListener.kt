/*
 * Handles the VideoEditActivity toolbar menu; the publish action starts the export, and every
 * click is reported as consumed.
 */
package com.galsato.linevideo.ui

import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.galsato.linevideo.R

class VideoEditMenuListener(private val activity: VideoEditActivity) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_publish -> {
                activity.startExport()
            }
        }
        return true
    }

}
