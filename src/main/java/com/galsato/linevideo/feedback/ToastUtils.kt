/*
 * makeToast builds a short toast whose view is a white, centred TextView on DrawableHelper's round
 * background, and each coloured kind goes through tinted, which builds that plain toast and then
 * swaps in a tinted background. None of these methods calls show, so every caller has to show the
 * returned toast itself. Every method takes the text as given and keeps the short duration.
 */
package com.galsato.linevideo.feedback

import android.content.Context
import android.graphics.Color
import android.support.annotation.ColorInt
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

/**
 * Short toasts on a rounded background tinted by kind: plain, info, success, warning, error.
 */
object ToastUtils {
    /**
     * Colours are parsed once, when the object is first used.
     */
    @ColorInt private val INFO = Color.parseColor("#3F51B5")
    @ColorInt private val SUCCESS = Color.parseColor("#388E3C")
    @ColorInt private val WARNING = Color.parseColor("#FFA900")
    @ColorInt private val ERROR = Color.parseColor("#D50000")

    /** A plain toast on the dark round background. */
    fun makeToast(context: Context, message: String): Toast {
        // makeText uses the application context, while the TextView uses the caller's context, so
        // the view is themed like the calling screen.
        val toast = Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT)
        val text = TextView(context)
        text.text = message
        text.setTextColor(Color.WHITE)
        text.gravity = Gravity.CENTER
        DrawableHelper.setBackgroundCompat(text, DrawableHelper.createRoundBackground(context))
        // Replacing the default view is what makes the background and white text take effect.
        toast.view = text
        return toast
    }

    /**
     * Returns the same unshown toast as makeToast.
     */
    fun showToast(context: Context, message: String): Toast = makeToast(context, message)

    fun info(context: Context, message: String): Toast = tinted(context, message, INFO)

    fun success(context: Context, message: String): Toast = tinted(context, message, SUCCESS)

    fun showWarning(context: Context, message: String): Toast = tinted(context, message, WARNING)

    fun error(context: Context, message: String): Toast = tinted(context, message, ERROR)

    private fun tinted(context: Context, message: String, @ColorInt color: Int): Toast {
        val toast = makeToast(context, message)
        // The !! relies on makeToast having set the view; it throws if makeToast stops doing so.
        DrawableHelper.setBackgroundCompat(toast.view!!, DrawableHelper.createTintedRoundBackground(context, color))
        return toast
    }
}
