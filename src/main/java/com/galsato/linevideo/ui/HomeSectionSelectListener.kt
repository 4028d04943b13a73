/*
 * Handles section taps for HomeActivityV2: disabled items are ignored, and an enabled item's
 * identifier is passed to handleShortcut.
 */
package com.galsato.linevideo.ui

import com.galsato.linevideo.model.ToolMenuItem

class HomeSectionSelectListener(private val activity: HomeActivityV2) : HomeActivityV2.Companion.ItemClickListener {

    override fun onItemClick(section: ToolMenuItem, position: Int) {
        if (!section.isEnabled()) return
        HomeActivityV2.handleShortcut(activity, section.getIdentifier())
    }
}
