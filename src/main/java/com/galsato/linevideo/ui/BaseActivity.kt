/*
 * Base AppCompatActivity that sets up the window before super.onCreate runs. On API 21+ it
 * requests content transitions, then it removes the title bar and calls setupWindow. The lifecycle
 * overrides and attachBaseContext only delegate to the superclass.
 */
package com.galsato.linevideo.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Window

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    private val TAG = "BaseActivity"

    val tag: String
        get() {
            return TAG
        }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
    }

    protected fun setupWindow() {
    }

    /**
     * Window features have to be requested before any content view exists, so these calls come
     * ahead of super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // SDK >= 21(5.0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        }

        // hide title bar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        // extra window processes
        setupWindow()

        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {

    }
}
