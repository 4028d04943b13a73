/*
 * Fades the activity's toolbar from alpha 1 to 0 over 200 ms, with FadeOutAnimatorListener
 * handling fullscreen and the final hiding.
 */
package com.galsato.linevideo.ui

import android.animation.ObjectAnimator

internal class FadeOutRunnable(val activity: PlayerActivityV2) : Runnable {

    override fun run() {
        val alphaAnimator = ObjectAnimator.ofFloat(activity.toolbar, "alpha", 1f, 0f)
        alphaAnimator.addListener(FadeOutAnimatorListener(this))
        alphaAnimator.duration = 200
        alphaAnimator.start()
    }

}
