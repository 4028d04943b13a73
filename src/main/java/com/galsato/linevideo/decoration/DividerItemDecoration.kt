/*
 * getItemOffsets reserves [size] pixels after every item, below or to the right depending on
 * [orientation], and onDraw then fills that reserved strip under each visible child with [paint].
 * The two methods must agree on orientation and size, or the line would be drawn over the item or
 * leave a bare gap.
 */
package com.galsato.linevideo.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorInt
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Draws a line of [size] pixels in [color] after each item of a list, below it for a vertical
 * list and to its right for a horizontal one.
 */
class DividerItemDecoration(context: Context, private val orientation: Int, private val size: Int, @ColorInt color: Int) : RecyclerView.ItemDecoration() {

    /**
     * One paint serves every rectangle; its colour and fill style are set once in init.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.color = color
        paint.style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Any orientation value other than VERTICAL is handled as horizontal; only the bottom or
        // right edge gets an offset.
        if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, size) else outRect.set(0, 0, size, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only the children attached right now are visited, and the last item gets a line too.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts past the child's bottom margin, inside the offset; e.g. bottom
                // 100, margin 8, size 2 fills y 108 to 110.
                val top = child.bottom + params.bottomMargin
                // Spans the list's width less its left and right padding.
                c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), (top + size).toFloat(), paint)
            } else {
                val left = child.right + params.rightMargin
                // Spans the list's height less its top and bottom padding.
                c.drawRect(left.toFloat(), parent.paddingTop.toFloat(), (left + size).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }
}
