/*
 * Handles the VideoPrepareActivity toolbar menu. Confirming writes startPosition and duration into
 * the asset as its clip bounds. It then returns the asset under "asset" with RESULT_OK and
 * finishes.
 */
package com.galsato.linevideo.ui

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.galsato.linevideo.R

class VideoPrepareMenuListener(private val activity: VideoPrepareActivity) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_right -> {
                activity.asset.apply {
                    // The asset is updated before it is put in the Intent, so the caller receives
                    // the new bounds.
                    clipStart = activity.startPosition
                    clipEnd = activity.duration
                }
                Intent().apply {
                    putExtra("asset", activity.asset)
                }.let {
                    activity.setResult(Activity.RESULT_OK, it)
                    activity.finish()
                }
            }
        }
        return true
    }

}
