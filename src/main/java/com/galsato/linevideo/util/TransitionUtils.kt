/*
 * Builds Slide transitions and sets them as an activity window's enter or return transition,
 * always with the 300 ms duration held here. Below Lollipop both apply methods do nothing.
 */
package com.galsato.linevideo.util

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.transition.Slide

object TransitionUtils {
    private var transitionDuration: Long = 300

    /**
     * The annotation only quiets lint, so callers must check the API level first, as the apply
     * methods do.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun createSlide(duration: Long, slideEdge: Int, mode: Int): Slide {
        val slide =

            Slide()
        slide.duration = duration
        slide.slideEdge = slideEdge
        slide.mode = mode
        // Leaves the status bar background out so it stays put while the content slides.
        slide.excludeTarget(android.R.id.statusBarBackground, true)
        return slide
    }

    fun applyEnterTransition(
        slideEdge: Int,
        mode: Int,
        activity: Activity
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.enterTransition =
                createSlide(transitionDuration, slideEdge, mode)
        }
    }

    fun applyReturnTransition(
        slideEdge: Int,
        mode: Int,
        activity: Activity
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.returnTransition =
                createSlide(transitionDuration, slideEdge, mode)
        }
    }
}
