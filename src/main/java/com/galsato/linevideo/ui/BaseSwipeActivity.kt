/*
 * Base AppCompatActivity with the same pre-onCreate window setup: content transitions on API 21+,
 * no title bar, then setupWindow. After super.onCreate it attaches a parallax swipe-back layout
 * whenever isSwipeEnabled holds, and that getter always returns true. hideInput closes the soft
 * keyboard for a given view. The remaining lifecycle overrides only delegate to the superclass.
 */
package com.galsato.linevideo.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout

@SuppressLint("Registered")
open class BaseSwipeActivity : AppCompatActivity() {

    private val TAG = "BaseSwipeActivity"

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
     * Window features must be requested before a content view exists, which is why they precede
     * super.onCreate.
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

        if (isSwipeEnabled) {
            // swipe back from the left edge
            val parallaxBackLayout = ParallaxHelper.getParallaxBackLayout(this, true)!!
            parallaxBackLayout.setEdgeMode(ParallaxBackLayout.EDGE_MODE_FULL)
            parallaxBackLayout.setEdgeFlag(1)
            parallaxBackLayout.setLayoutType(1, null)
            parallaxBackLayout.setSlideCallback(NoOpParallaxCallback())
        }
    }

    /**
     * Always true, so every subclass gets the swipe-back layout.
     */
    val isSwipeEnabled: Boolean
        get() = true

    /**
     * Hides the keyboard attached to the view's window token, using the application context's
     * input method service; flags 0 asks for no extra hide conditions.
     */
    fun hideInput(view: View) {
        applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE)
                .let {
                    val mInputMethodManager = it as InputMethodManager
                    mInputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                }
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
}
