/*
 * Starts another activity with a scene-transition animation, then optionally closes the calling
 * one, either immediately or after a delay.
 */
package com.galsato.linevideo.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat

object ActivityNavigator {
    fun navigate(
            activity: Activity,
            clazz: Class<out Activity>,
            closeCurrent: Boolean = false,
            delayMillis: Long = 0
    ) {
        ContextCompat.startActivity(
                activity,
                Intent(activity, clazz),
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle()
        )

        if (closeCurrent) {
            if (delayMillis > 0) {
                // Any delay of zero or less takes the immediate branch below; Handler() posts on
                // the calling thread's looper.
                Handler().postDelayed(ActivityFinisher(activity), delayMillis)
            } else {
                // finishAfterTransition only exists from API 21, so older devices simply finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.finishAfterTransition()
                } else {
                    activity.finish()
                }
            }
        }
    }
}
