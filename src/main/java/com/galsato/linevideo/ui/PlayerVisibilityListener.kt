/*
 * Serves as an animator listener. When the animation starts it shows the toolbar and clears the
 * fullscreen flag; when it ends, and autoHide is set, it asks the activity to hide the toolbar
 * after 10 seconds.
 */
package com.galsato.linevideo.ui

import android.animation.Animator
import android.view.View
import com.galsato.linevideo.display.StatusBarUtils

class PlayerVisibilityListener(
    private val activity: PlayerActivityV2,
    private val autoHide: Boolean
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) = Unit

    override fun onAnimationEnd(animation: Animator?) {
        if (autoHide) {
            activity.hideToolbarAfter(10000L)
        }
    }

    override fun onAnimationCancel(animation: Animator?) = Unit

    override fun onAnimationStart(animation: Animator?) {
        // The toolbar is shown at the start so it is visible while the animation runs.
        activity.toolbar.visibility = View.VISIBLE
        StatusBarUtils.setFullscreenFlag(activity.window, false)
    }
}
