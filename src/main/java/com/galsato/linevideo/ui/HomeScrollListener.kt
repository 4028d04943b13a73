package com.galsato.linevideo.ui

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.galsato.linevideo.R
import com.galsato.linevideo.display.StatusBarUtils

class HomeScrollListener(private val activity: HomeActivity) : RecyclerView.OnScrollListener() {

    /**
     * Approximates the vertical scroll distance from the first visible row. Row 0 is taken as the
     * banner, and later rows are assumed to share the first visible row's height. Example: banner
     * 600, rows 200, first visible 3 with top -50 gives 200*2 + 50 + 600 = 1050.
     */
    fun computeScrollY(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        val firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()
        val firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItem)!!
        val itemHeight = firstVisibleItemView.height
        return when (firstVisibleItem) {
            0 -> firstVisibleItemView.top
            else -> itemHeight * (firstVisibleItem - 1) - firstVisibleItemView.top + activity.getBannerHeight()
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Until a banner height is known (-1 or 0), scroll events only record it and nothing
        // fades.
        if (activity.getBannerHeight() == -1 || activity.getBannerHeight() == 0) {
            if (activity.getBanner() != null) {
                activity.setBannerHeight(activity.getBanner()!!.height)
            }
        } else {
            val scrollY = Math.abs(computeScrollY(recyclerView))
            // Fading covers the first two thirds of the banner, e.g. 400 for a 600 banner.
            val d = activity.getBannerHeight() * 2 / 3
            if (scrollY < d) {
                // Alpha is scaled by the full banner height, so at the two-thirds cutoff it
                // reaches about 170 of 255. Past that point the solid branch takes over.
                val f = scrollY * 1.0f / activity.getBannerHeight()
                val color = ContextCompat.getColor(activity, R.color.colorPrimary)
                val alpha = (f * 255).toInt()
                val c = StatusBarUtils.withAlpha(color, alpha)
                activity.getToolbar().setBackgroundColor(c)
                activity.getTitleView().setTextColor(StatusBarUtils.withAlpha(Color.WHITE, alpha))

                // Scroll offset 0 means the faded state and 1 the solid state. Icons and status
                // bar change only when the state flips.
                if (activity.getScrollOffset() != 0) {
                    activity.setScrollOffset(0)
                    activity.updateToolbarIcons(true)
                    StatusBarUtils.setLightStatusBar(activity.window)
                }
            } else if (activity.getScrollOffset() != 1) {
                activity.setScrollOffset(1)
                activity.updateToolbarIcons(false)
                StatusBarUtils.clearLightStatusBar(activity.window)
                activity.getToolbar().setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                activity.getTitleView().setTextColor(Color.WHITE)
            }
        }

    }

}
