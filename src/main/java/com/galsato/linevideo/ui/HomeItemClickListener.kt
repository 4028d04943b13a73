/*
 * Turns a tap on a home list row into an openSettings call with the entry at that position in the
 * activity's items list.
 */
package com.galsato.linevideo.ui

import android.view.View
import android.view.ViewGroup
import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener

class HomeItemClickListener(private val activity: HomeActivity) : BGAOnRVItemClickListener {
    override fun onRVItemClick(parent: ViewGroup?, view: View?, position: Int) {
        // The !! throws if items is still null when a row is tapped.
        val list = activity.items!!
        val element = list[position]
        activity.openSettings(element)
    }
}
