/*
 * A bottom-sheet dialog sized to the screen height minus the status bar, so it can open at close
 * to full height. The screen height comes from the display metrics, and the bar height comes from
 * the platform dimension.
 */
package com.galsato.linevideo.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.util.DisplayMetrics
import android.view.ViewGroup

class ActionSheet(context: Context) : BottomSheetDialog(context) {
    /**
     * The cast throws ClassCastException if the dialog is built with a context that is not an
     * Activity.
     */
    private var activity: Activity? = context as Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Example: a 1920 px screen with a 72 px status bar gives a 1848 px sheet.
        val height = getScreenHeight(activity!!) - getStatusBarHeight(
            activity!!
        )
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (height == 0) ViewGroup.LayoutParams.MATCH_PARENT else height
        )
    }

    companion object {
        private fun getScreenHeight(activity: Activity): Int {
            val metrics =
                DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            return metrics.heightPixels
        }

        private fun getStatusBarHeight(context: Context): Int {
            val resources =
                context.resources
            val resourceId =
                resources.getIdentifier("status_bar_height", "dimen", "android")
            var height = 0
            // An identifier of 0 means the dimension was not found, so the height stays 0 and the
            // full screen height is used.
            if (resourceId > 0) {
                height =
                    resources.getDimensionPixelSize(resourceId)
            }
            return height
        }
    }
}
