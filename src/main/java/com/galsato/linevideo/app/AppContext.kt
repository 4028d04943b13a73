package com.galsato.linevideo.app

import android.app.Application
import android.content.Context
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import org.litepal.LitePal

/**
 * The application: keeps the app context for code that has no activity at hand and sets up
 * the database and swipe-back support at start.
 */
class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
        context = applicationContext
        LitePal.initialize(this)
        registerActivityLifecycleCallbacks(ParallaxHelper.getInstance())
    }

    companion object {
        lateinit var application: AppContext
            private set

        lateinit var context: Context
            private set

        @JvmStatic
        fun getInstance(): AppContext = application
    }
}
