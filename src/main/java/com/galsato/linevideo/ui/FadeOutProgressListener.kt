/*
 * Finishes the play-control fade-out started by FadeOutProgressRunnable: once the alpha animation
 * ends, the play controls become INVISIBLE and the view with id progressBar becomes VISIBLE.
 * Start, repeat and cancel do nothing.
 */
package com.galsato.linevideo.ui

import android.animation.Animator
import android.view.View
import android.widget.ProgressBar
import com.galsato.linevideo.R

internal class FadeOutProgressListener(private val runnable: FadeOutProgressRunnable) : Animator.AnimatorListener {

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {
        runnable.activity.mPlayControl.visibility = View.INVISIBLE
        // This throws if R.id.progressBar does not resolve to a ProgressBar.
        val progressBar = runnable.activity.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animator: Animator) {

    }

    override fun onAnimationStart(animator: Animator) {

    }

}
