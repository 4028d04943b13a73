/*
 * Fades the home toolbar and title from transparent to the primary color as the list scrolls, and
 * switches toolbar icons and status bar style between a faded state and a solid state. onScrolled
 * first caches the banner height on the activity, and only on later scroll events estimates the
 * offset through computeScrollY. The activity's toolbarState field records the state last applied,
 * so icons and status bar change only when it flips.
 */
package com.galsato.linevideo.ui

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.galsato.linevideo.R
import com.galsato.linevideo.display.StatusBarUtils

class HomeScrollListener(private val activity: HomeActivity) : RecyclerView.OnScrollListener() {

    /**
     * Estimates the scroll offset because RecyclerView does not track it. Item 0 counts as
     * bannerHeight tall and every other item as tall as the first visible view. At position 0 the
     * result is that view's top, which is zero or negative. Example: first visible 3, height 100,
     * top -40, banner 300 gives 100*2+40+300 = 540. A non-LinearLayoutManager layout manager, or
     * no visible item, throws.
     */
    fun computeScrollY(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        val firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()
        val firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItem)!!
        val itemHeight = firstVisibleItemView.height
        return when (firstVisibleItem) {
            0 -> firstVisibleItemView.top
            else -> itemHeight * (firstVisibleItem - 1) - firstVisibleItemView.top + activity.bannerHeight
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // A height of -1 or 0 means the banner is not measured yet, so this event only stores its
        // height and applies no fading.
        if (activity.bannerHeight == -1 || activity.bannerHeight == 0) {
            if (activity.banner != null) {
                activity.bannerHeight = activity.banner!!.height
            }
        } else {
            // abs is needed because the position-0 branch returns a negative top.
            val scrollY = Math.abs(computeScrollY(recyclerView))
            // Fading covers only the first two thirds of the banner, while fraction is relative to
            // the whole banner, so alpha stops near 170. Example: banner 300 gives fadeEnd 200,
            // and scrollY 150 gives fraction 0.5 and alpha 127.
            val fadeEnd = activity.bannerHeight * 2 / 3
            if (scrollY < fadeEnd) {
                val fraction = scrollY * 1.0f / activity.bannerHeight
                val color = ContextCompat.getColor(activity, R.color.colorPrimary)
                val alpha = (fraction * 255).toInt()
                val fadedColor = StatusBarUtils.withAlpha(color, alpha)
                activity.toolbar.setBackgroundColor(fadedColor)
                activity.tvTitle.setTextColor(StatusBarUtils.withAlpha(Color.WHITE, alpha))

                // Toolbar state 0 means the faded state and 1 the solid state. Icons and status
                // bar change only when the state flips.
                if (activity.toolbarState != 0) {
                    activity.toolbarState = 0
                    activity.updateToolbarIcons(true)
                    StatusBarUtils.setLightStatusBar(activity.window)
                }
            } else if (activity.toolbarState != 1) {
                activity.toolbarState = 1
                activity.updateToolbarIcons(false)
                StatusBarUtils.clearLightStatusBar(activity.window)
                activity.toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                activity.tvTitle.setTextColor(Color.WHITE)
            }
        }

    }

}
