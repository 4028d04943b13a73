/*
 * Finishes an expand or collapse animation of a storyboard view. After a collapse, it pins the
 * view to the bottom at full width and the given height. In both cases it sets the expand button's
 * selected state to match the direction. Animation start and repeat do nothing.
 */
package com.galsato.linevideo.view

import android.view.Gravity
import android.view.animation.Animation
import android.widget.FrameLayout

class ExpandAnimationListener internal constructor(private val storyboardView: LYStoryboardView, private val expand: Boolean, private val height: Int) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        if (!expand) {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)
            params.gravity = Gravity.BOTTOM
            storyboardView.layoutParams = params
        }
        storyboardView.bt_expand.setSelected(expand)
    }
}
