package com.galsato.linevideo

import android.app.Activity
import android.view.View
import android.widget.SeekBar
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Drags the preview seek bar's thumb to [progress] and lets go, as a finger does, and tells whether
 * the play button then shows playback going on.
 */
fun Activity.dragPreviewTo(progress: Int): Boolean {
    val bar = findViewById<SeekBar>(R.id.sb_preview)
    val listener = shadowOf(bar).onSeekBarChangeListener
    listener.onStartTrackingTouch(bar)
    bar.progress = progress
    listener.onProgressChanged(bar, progress, true)
    listener.onStopTrackingTouch(bar)
    return findViewById<View>(R.id.bt_play).isSelected
}

/**
 * Takes the screen to the background and back, as leaving the app and returning do, and tells
 * whether the player ([playing]) stopped while it was away and plays again, with the play button
 * showing it, after the return.
 */
fun ActivityController<out Activity>.leaveAndReturn(playing: () -> Boolean): Boolean {
    pause()
    val stopped = !playing()
    resume()
    return stopped && playing() && get().findViewById<View>(R.id.bt_play).isSelected
}
