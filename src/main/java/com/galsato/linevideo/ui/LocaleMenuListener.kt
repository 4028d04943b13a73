/*
 * Handles the LocaleActivity toolbar menu: confirming saves the adapter's selected LocaleOption,
 * marks the locale as changed and relaunches HomeActivityV2 in a fresh task. Nothing happens when
 * no item is selected.
 */
package com.galsato.linevideo.ui

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.galsato.linevideo.R
import com.galsato.linevideo.model.LocaleOption

class LocaleMenuListener(private val activity: LocaleActivity) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_right -> {
                activity.localeAdapter.getSelectedItem()?.apply {
                    saveLocale()
                    // The locale is saved and flagged as changed before HomeActivityV2 starts, so
                    // the new screen can read both on creation.
                    LocaleOption.setLocaleChanged(true)
                    // CLEAR_TASK only takes effect with NEW_TASK; together they empty the current
                    // task, leaving HomeActivityV2 as its only activity.
                    val intent = Intent(activity, HomeActivityV2::class.java).apply {
                        addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                    }
                    activity.startActivity(intent)
                }
            }
        }
        return true
    }
}
