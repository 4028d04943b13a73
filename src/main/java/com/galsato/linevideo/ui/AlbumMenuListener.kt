/*
 * Handles the AlbumActivity toolbar menu: the right-hand action sets RESULT_OK, with no data
 * Intent, and closes the screen.
 */
package com.galsato.linevideo.ui

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.galsato.linevideo.R

class AlbumMenuListener(private val activity: AlbumActivity) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_right -> {
                activity.apply {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
        // Every item is reported as consumed, handled or not.
        return true
    }
}
