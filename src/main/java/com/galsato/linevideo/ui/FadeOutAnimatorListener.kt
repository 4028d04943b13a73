/*
 * Reacts to the toolbar fade-out that FadeOutRunnable starts: when the animation starts it sets
 * the window's fullscreen flag through StatusBarUtils, and when it ends it sets the toolbar
 * INVISIBLE, which keeps its layout space.
 */
package com.galsato.linevideo.ui

import android.animation.Animator
import android.view.View
import com.galsato.linevideo.display.StatusBarUtils

internal class FadeOutAnimatorListener(private val runnable: FadeOutRunnable) : Animator.AnimatorListener{

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator) {
        runnable.activity.toolbar.visibility = View.INVISIBLE
    }
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {
        val window = runnable.activity.window
        StatusBarUtils.setFullscreenFlag(window, true)
    }


}
