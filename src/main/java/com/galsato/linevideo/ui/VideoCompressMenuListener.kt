/*
 * Routes toolbar menu clicks on the compress screen: the publish action starts the export, and
 * every click, matched or not, returns true to mark it consumed.
 */
package com.galsato.linevideo.ui

import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.galsato.linevideo.R

internal class VideoCompressMenuListener(private val activity: VideoCompressActivity) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_publish -> {
                activity.startExport()
            }
        }
        return true
    }

}
