/*
 * Draws a track with a round thumb and turns a drag into a fraction from 0 to 1. The axis is
 * worked out again from the current size on every touch and every draw, so the same instance can
 * be horizontal or vertical. onTouchEvent maps the touch to fraction, clamps it, redraws and
 * notifies the listener. onDraw places the thumb from that same fraction, inset by thumbRadius at
 * both ends, so the thumb sits under the finger.
 */
package com.galsato.linevideo.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A slider whose axis follows its shape: horizontal when wider than tall (left 0, right 1),
 * vertical otherwise (bottom 0, top 1). Dragging reports the thumb's fraction 0..1.
 */
class UniversalSlider @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface SliderListener {
        fun onSliderValueChanged(progressFraction: Float)
    }

    private var mListener: SliderListener? = null
    private var fraction = 0f
    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(128, 255, 255, 255)
        strokeWidth = 2 * density
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val thumbRadius = 8 * density

    fun setMListener(listener: SliderListener) {
        mListener = listener
    }

    /**
     * A square view counts as horizontal.
     */
    private val isHorizontal: Boolean
        get() = width >= height

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                // Example: width 216 and thumbRadius 24 (8 dp at density 3) with x = 120 give (120
                // - 24) / 168 ≈ 0.57. The vertical case measures from the bottom, so the bottom
                // reads 0.
                val value = if (isHorizontal) {
                    (event.x - thumbRadius) / (width - 2 * thumbRadius)
                } else {
                    (height - thumbRadius - event.y) / (height - 2 * thumbRadius)
                }
                // Touches beyond either end read as 0 or 1.
                fraction = value.coerceIn(0f, 1f)
                invalidate()
                mListener?.onSliderValueChanged(fraction)
                return true
            }
            MotionEvent.ACTION_UP -> {
                // Lifting the finger notifies nobody, because the value was already reported on
                // the last down or move.
                performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isHorizontal) {
            val y = height / 2f
            canvas.drawLine(thumbRadius, y, width - thumbRadius, y, trackPaint)
            canvas.drawCircle(thumbRadius + (width - 2 * thumbRadius) * fraction, y, thumbRadius, thumbPaint)
        } else {
            val x = width / 2f
            canvas.drawLine(x, thumbRadius, x, height - thumbRadius, trackPaint)
            canvas.drawCircle(x, height - thumbRadius - (height - 2 * thumbRadius) * fraction, thumbRadius, thumbPaint)
        }
    }
}
