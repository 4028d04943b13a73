/*
 * onCreate sets up the toolbar, fills in the version, shows a number drawn at random and gives the
 * logo and the app name their own long-press listeners, each handed this activity. The listeners
 * reach the private counters through the static accessors in the companion, so the three values
 * live only on this instance. Nothing is saved across recreation: a rotated or restored screen
 * draws a new number, and both counters start again at 0.
 */
package com.galsato.linevideo.ui

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.util.SystemUtil
import java.util.Random

/**
 * Logo, app name and version. Long presses on the logo and the app name, counted against the
 * random number shown at the bottom, unlock developer mode (AboutLongClickListener).
 */
class AboutActivity : BaseActivity() {

    /**
     * Assigned in onCreate after setContentView; reading them earlier throws.
     */
    lateinit var logoView: View
    lateinit var appNameView: View
    lateinit var randomView: View

    /**
     * Fixed for the life of this instance once onCreate picks it.
     */
    private var randomNumber = 0
    private var pendingValue = 0
    private var savedValue = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.bt_back_selector)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        // The back arrow goes to AboutBackListener, which gets this activity.
        toolbar.setNavigationOnClickListener(AboutBackListener(this))
        findViewById<TextView>(R.id.tv_title).setText(R.string.setting_about)

        logoView = findViewById(R.id.iv_logo)
        appNameView = findViewById(R.id.tv_app_name)
        randomView = findViewById(R.id.tv_random)
        // The version name is passed into the about_version format string.
        findViewById<TextView>(R.id.tv_version).text = getString(R.string.about_version, SystemUtil.getVersionName(this))

        // From 2 to 9 presses.
        randomNumber = Random().nextInt(8) + 2
        (randomView as TextView).text = randomNumber.toString()
        logoView.setOnLongClickListener(AboutLongClickListener(this))
        // The app name uses a different listener class from the logo, but both share the counters
        // below.
        appNameView.setOnLongClickListener(AboutCounterLongClickListener(this))
    }

    /**
     * JvmStatic lets Java classes call these as static methods, with the activity as the first
     * argument, to read and write the otherwise private fields.
     */
    companion object {
        @JvmStatic
        fun getRandomNumber(activity: AboutActivity): Int = activity.randomNumber

        @JvmStatic
        fun getPendingValue(activity: AboutActivity): Int = activity.pendingValue

        @JvmStatic
        fun setPendingValue(activity: AboutActivity, value: Int) {
            activity.pendingValue = value
        }

        @JvmStatic
        fun getSavedValue(activity: AboutActivity): Int = activity.savedValue

        @JvmStatic
        fun setSavedValue(activity: AboutActivity, value: Int) {
            activity.savedValue = value
        }
    }
}
