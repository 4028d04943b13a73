package com.galsato.linevideo.ui

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.galsato.linevideo.R

/**
 * The home toolbar menu: share offers the app's link to other apps, editing opens the
 * multi-select picker for a video edit.
 */
class HomeMenuClickListener(private val activity: HomeActivity) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text))
                intent.type = "text/plain"
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)))
            }
            R.id.action_editing -> ImagePickerActivity.start(activity, true, 1, "video edit")
            else -> return false
        }
        return true
    }
}
