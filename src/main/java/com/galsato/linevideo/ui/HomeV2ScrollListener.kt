/*
 * Sets the home toolbar's look from the list's scroll position. Early scroll events only cache the
 * banner's measured height. Later ones compute the scroll offset and compare it with two thirds of
 * that height. Below that threshold, background and title alpha follow the scrolled fraction. At
 * or beyond it, both turn opaque. Icons and status-bar style change only when toolbarState flips.
 */
package com.galsato.linevideo.ui

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.galsato.linevideo.R
import com.galsato.linevideo.display.StatusBarUtils

/**
 * Fades the toolbar in as the list scrolls past the banner. activity.toolbarState is used as a
 * two-state flag: 0 means fading, 1 means solid.
 */
class HomeV2ScrollListener(private val activity: HomeActivityV2) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // A height of -1 or 0 means not yet measured, so this event only reads the banner's height
        // and updates no colors.
        if (activity.bannerHeight == -1 || activity.bannerHeight == 0) {
            activity.banner?.run {
                activity.bannerHeight = height
            }
        } else {
            val offset = Math.abs(computeScrollOffset(recyclerView))
            // Integer math: with bannerHeight 600 the threshold is 400, and offset 300 gives
            // percentage 0.5 and alpha 127.
            if (offset < activity.bannerHeight * 2 / 3) {
                val percentage = 1.0f * offset / activity.bannerHeight
                activity.toolbar.setBackgroundColor(StatusBarUtils.withAlpha(ContextCompat.getColor(activity, R.color.colorPrimary), (percentage * 255).toInt()))
                activity.tvTitle.setTextColor(StatusBarUtils.withAlpha(Color.WHITE, (percentage * 255).toInt()))
                if (activity.toolbarState != 0) {
                    activity.toolbarState = 0
                    HomeActivityV2.applyToolbarIcons(activity, true)
                    StatusBarUtils.setLightStatusBar(activity.window)
                }
            } else {
                if (activity.toolbarState != 1) {
                    activity.toolbarState = 1
                    HomeActivityV2.applyToolbarIcons(activity, false)
                    StatusBarUtils.clearLightStatusBar(activity.window)
                    activity.toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                    activity.tvTitle.setTextColor(Color.WHITE)
                }
            }
        }
    }

    // Scroll distance from the top of the list, counting the first item as the banner's height
    fun computeScrollOffset(recyclerView: RecyclerView): Int {
        var position: Int
        var height: Int
        var result: Int
        (recyclerView.layoutManager as LinearLayoutManager).apply {
            position = this.findFirstVisibleItemPosition()
            this.findViewByPosition(position)!!.run {
                height = this.height
                result = if (position == 0) {
                    // The banner row's top is zero or negative; the caller makes it positive with
                    // Math.abs.
                    this.top
                } else {
                    // Rows between the banner and the visible one are counted at the visible row's
                    // height: position 3, height 200, top -50 and bannerHeight 600 give 400 + 50 +
                    // 600 = 1050.
                    position.minus(1).times(height).minus(this.top).plus(activity.bannerHeight)
                }
            }
        }
        return result
    }
}
