/*
 * Routes toolbar menu clicks for the crop screen: the publish item asks the activity to render,
 * and every click is reported as handled.
 */
package com.galsato.linevideo.ui

import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.galsato.linevideo.R

internal class VideoCropMenuListener(private val activity: VideoCropActivity) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // 只处理发布入口，没列出的菜单项直接吞掉
        if (item.itemId == R.id.action_publish) {
            activity.requestRender()
        }
        return true
    }
}
