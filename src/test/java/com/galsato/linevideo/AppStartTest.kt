/*
 * Runs the app's launch path under Robolectric. It resolves the launch intent that the package
 * manager reports, builds that activity, advances the main looper by 500 ms, and requires that the
 * launcher has started HomeActivityV2 and is finishing. It then builds HomeActivityV2 from the
 * captured intent to show that home starts without error.
 */
package com.galsato.linevideo

import android.app.Activity
import android.os.Looper
import com.galsato.linevideo.ui.HomeActivityV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app as a launcher does: the manifest's MAIN/LAUNCHER activity, then home. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherShowsSplashThenOpensHome() {
        val app = RuntimeEnvironment.getApplication()
        // getLaunchIntentForPackage returns null when no launcher entry exists, and the !! then
        // fails the test at once.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        assertNotNull(shadowOf(splash).contentView)

        // A splash that waits longer than 500 ms of looper time leaves no started activity, and
        // the test fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivityV2::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val home = Robolectric.buildActivity(HomeActivityV2::class.java, next).setup().get()
        println("App started: ${launcher.simpleName} -> ${home.javaClass.simpleName} (home reached)")
    }
}
