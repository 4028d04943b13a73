/*
 * Handles the publish screen's toolbar menu: the home item launches HomeActivityV2 from the
 * PublishActivity, and every click is reported as handled.
 */
package com.galsato.linevideo.ui

import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.galsato.linevideo.R

class PublishMenuListener(private val activity: PublishActivity) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_home -> {
                HomeActivityV2.launch(activity)
            }
        }
        return true
    }

}
