/*
 * Fades the activity's mPlayControl from alpha 1 to 0 over 200 ms; FadeOutProgressListener then
 * hides it and shows the progress bar.
 */
package com.galsato.linevideo.ui

import android.animation.ObjectAnimator

internal class FadeOutProgressRunnable(val activity: PlayerActivityV2) : Runnable {

    override fun run() {
        val alphaAnimator = ObjectAnimator.ofFloat(activity.mPlayControl, "alpha", 1f, 0f)
        alphaAnimator.addListener(FadeOutProgressListener(this))
        alphaAnimator.duration = 200
        alphaAnimator.start()
    }

}
