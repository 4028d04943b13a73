/*
 * A TextView that, once inflated, shrinks its font one pixel at a time until its text fits within
 * the max width less padding. The size is tried on a copy of the paint, and only the final size is
 * applied to the view.
 */
package com.galsato.linevideo.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue

/**
 * AdjustTextView
 *
 *
 * 自适应最大宽度该TextView
 */
class AdjustTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The limit comes from maxWidth, so the fitting happens once after inflation and again
        // only when a caller invokes it.
        fitTextToWidth(this.maxWidth)
    }

    fun fitTextToWidth(width: Int) {
        val text = this.text.toString()
        if (TextUtils.isEmpty(text)) {
            return
        }
        // get padding
        var padding = 10
        padding += this.paddingLeft
        padding += this.paddingRight
        // get new max width
        val maxWidth = width - padding
        // With no room left, the text size is left as it is.
        if (maxWidth <= 0) {
            return
        }
        // Trial sizes go on a copy of the paint so the view is not changed on each step.
        val textPaint = TextPaint(this.paint)
        // get init size
        var size = textPaint.textSize
        // Each pass lowers the size by 1 px and measures again; text that already fits keeps its
        // size.
        while (textPaint.measureText(text) > maxWidth) {
            size -= 1.0f
            textPaint.textSize = size
        }
        // Pixel units match the paint's textSize, so the measured size is applied unchanged.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        this.invalidate()
    }
}
