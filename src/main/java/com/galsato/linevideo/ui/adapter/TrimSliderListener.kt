/*
 * Relays range-slider events for one MusicPickerAdapter row to that adapter's listener, passing
 * the adapter, row view and position. On each change it also rewrites the row's trim length, start
 * and end labels before notifying.
 */
package com.galsato.linevideo.ui.adapter

import android.view.View
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.util.TimeUtils
import com.galsato.linevideo.view.LYRangeSlider

class TrimSliderListener internal constructor(private val adapter: MusicPickerAdapter, private val view: View, private val position: Int) : LYRangeSlider.OnRangeListener {
    override fun onTrimStart() {
        adapter.listener?.onRangeStarted(adapter, view, position)
    }

    override fun onTrimChanged(duration: Long, leftScrub: Float, rightScrub: Float, mode: Int) {
        val trimDuration = view.findViewById(R.id.tv_music_trim_duration) as TextView
        val tvStart = view.findViewById(R.id.tv_music_start) as TextView
        val tvEnd = view.findViewById(R.id.tv_music_end) as TextView

        // The scrub values scale the duration: with duration 60000, left 0.25 and right 0.75, the
        // trim is 30000, the start is 15000 and the end is 45000, each passed to formatDuration.
        trimDuration.text = TimeUtils.formatDuration(((rightScrub - leftScrub) * duration).toLong())
        tvStart.text = TimeUtils.formatDuration((duration * leftScrub).toLong())
        tvEnd.text = TimeUtils.formatDuration((duration * rightScrub).toLong())

        adapter.listener?.onRangeChanged(adapter, view, position)
    }

    override fun onTrimEnd() {
        adapter.listener?.onRangeStopped(adapter, view, position)
    }
}
