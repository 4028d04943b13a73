package com.galsato.linevideo.ui

import android.view.MotionEvent
import android.view.View

internal class CameraZoomTouchListener(private val activity: CameraActivityDeprecated) : View.OnTouchListener {

    /**
     * Two modes are kept in activity.touchMode: 1 means no zoom, 2 means pinch zoom. Mode 2
     * starts only once pointerDistance exceeds 10.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {

        val action = event.action;
        val actionMasked = action and MotionEvent.ACTION_MASK
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activity.downX = event.getX()
                activity.downY = event.getY()
                activity.touchMode = 1
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> activity.touchMode = 1

            MotionEvent.ACTION_POINTER_DOWN -> {
                // activity.pinchStartDistance keeps the distance at the moment the second pointer went
                // down. It is the baseline for every later MOVE.
                activity.pinchStartDistance = activity.pointerDistance(event)
                if (activity.pointerDistance(event) > 10f) {
                    activity.touchMode = 2
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val touchMode = activity.touchMode
                if (touchMode == 1) {

                } else if (touchMode == 2) {
                    val pd = activity.pointerDistance(event)
                    if (pd > 10f) {
                        // This is the relative change from the baseline, truncated by toInt.
                        // Shrinking is amplified tenfold. With baseline 100: at 150 the step is 0,
                        // at 300 it is 2, at 90 it is -1.
                        var change = (pd - activity.pinchStartDistance) / activity.pinchStartDistance
                        if (change < 0)
                            change *= 10
                        activity.zoom(change.toInt())
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }

}
