/*
 * A dark scrim frame that, once it is in a ViewGroup, puts a transparent overlay view just beneath
 * itself in the same parent to catch taps outside it. Dismissing slides this view down by its own
 * height and fades the overlay. After the longer of the two animations, both views are removed
 * from the parent. A tap on the overlay dismisses only if cancel-on-touch-outside is set, while a
 * click from any other view using this listener always dismisses. The constructor needs an
 * Activity context.
 */
package com.galsato.linevideo.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout

/**
 * 弹出视图
 *
 * 隐藏时视图下移并淡出。
 */
class LYPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Black at alpha 221 of 255.
     */
    private val scrimColor: Int = Color.argb(221, 0, 0, 0) //主遮色
    /**
     * Stays 0, which makes the overlay fully transparent.
     */
    private var overlayColor: Int = 0
    private var overlayView: View? = null
    private var quarterScreenHeight = 0
    private var cancelableOnTouchOutside = false

    private fun fadeOutAnimation(): Animation {
        val fadeAnimation = AlphaAnimation(1f, 0f)
        fadeAnimation.duration = fadeDuration.toLong()
        // fillAfter holds the faded state until the view is removed, so it does not flash back.
        fadeAnimation.fillAfter = true
        return fadeAnimation
    }

    private fun slideDownAnimation(): Animation {
        // Y moves from 0 to 1 of its own height, so the view slides down by exactly its height.
        val slideAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f
        )
        slideAnimation.interpolator = LinearInterpolator()
        slideAnimation.duration = slideDuration.toLong()
        slideAnimation.fillAfter = true
        return slideAnimation
    }

    private fun setup(activity: Activity) {
        setBackgroundColor(scrimColor)
        val metrics =
            resources.displayMetrics
        overlayView = View(activity)
        overlayView!!.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        overlayView!!.setBackgroundColor(overlayColor)
        // onClick uses this id to tell overlay taps from other clicks.
        overlayView!!.id =
            overlayId
        overlayView!!.setOnClickListener(this)
        quarterScreenHeight = metrics.heightPixels / 4
    }

    fun dismiss() {
        // Requires a parent ViewGroup, and the overlay is removed from this view's parent as well,
        // once the animations have run.
        this.startAnimation(slideDownAnimation())
        overlayView!!.startAnimation(fadeOutAnimation())
        // The cast throws if there is no parent; dismissIfAttached checks this first.
        val group = parent as ViewGroup
        // The delay is max(100, 100) = 100 ms, so removal waits for both animations.
        postDelayed({
            group.removeView(overlayView)
            group.removeView(this)
        }, maxOf(slideDuration, fadeDuration).toLong())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The overlay goes into the same parent, just below this view, to take the taps outside it.
        val group = parent as ViewGroup
        // Inserting at this view's index puts the overlay before it, so it is drawn beneath; the
        // parent check stops it being added twice when the view is attached again.
        if (overlayView!!.parent == null) group.addView(overlayView, group.indexOfChild(this))
    }

    fun dismissIfAttached() {
        if (!isAttachedToWindow) {
            return
        }
        dismiss()
    }

    /**
     * Overridden to mean "has a ViewGroup parent" rather than real window attachment.
     */
    override fun isAttachedToWindow(): Boolean {
        return (parent as? ViewGroup) != null
    }

    override fun onClick(v: View) {
        // An overlay tap is ignored unless taps outside may cancel.
        if (v.id == overlayId && !cancelableOnTouchOutside) {
            return
        }
        dismissIfAttached()
    }

    fun setCancelableOnTouchOutside(cancelableOnTouchOutside: Boolean) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside
    }

    companion object {
        private const val TAG = "LYPopupView"
        /**
         * These companion values are shared by every instance.
         */
        private var slideDuration = 100
        private var fadeDuration = 100
        private var overlayId = 100
    }

    init {
        // The cast throws ClassCastException when inflated with a context that is not an Activity.
        setup(
            context as Activity
        )
    }
}
