package com.galsato.linevideo.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Gaps of [space] pixels right of and below each cell of a grid of [spanCount] columns; the list's
 * own padding gives the left and top edges.
 */
class SpaceItemDecoration(private val space: Int, spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.set(0, 0, space, space)
    }
}
