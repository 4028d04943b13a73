/*
 * Builds and styles view backgrounds. createRoundBackground makes a translucent dark rounded
 * rectangle with 4dp corners and 8dp padding, tintDrawable recolours any drawable through a colour
 * filter, and createTintedRoundBackground chains the two. The two compat helpers pick the newer or
 * older platform call by SDK level, so callers need no version checks of their own.
 */
package com.galsato.linevideo.feedback

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.util.TypedValue
import android.view.View

object DrawableHelper {
    @ColorInt
    private val shadowColor = Color.parseColor("#CC000000")

    fun createRoundBackground(context: Context): Drawable {
        // applyDimension converts dp to pixels for the screen density and toInt truncates, so at
        // density 2.625 the 4dp radius is 10 px and the 8dp padding is 21 px.
        val dp4 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics).toInt()
        val dp8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics).toInt()
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // every corner gets the same radius.
        val radius = floatArrayOf(dp4.toFloat(), dp4.toFloat(), dp4.toFloat(), dp4.toFloat(), dp4.toFloat(), dp4.toFloat(), dp4.toFloat(), dp4.toFloat())
        val drawable = ShapeDrawable(RoundRectShape(radius, RectF(), floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)))
        drawable.paint.color = shadowColor
        drawable.paint.style = Paint.Style.FILL
        drawable.paint.isAntiAlias = true

        // ShapeDrawable reports this padding through getPadding, so a view using the background
        // insets its content by 8dp on each side.
        drawable.setPadding(dp8, dp8, dp8, dp8)

        return drawable
    }

    fun getCompatDrawable(context: Context, @DrawableRes res: Int): Drawable {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.getDrawable(res)
        } else {
            context.resources.getDrawable(res)
        }
    }

    fun tintDrawable(drawable: Drawable, @ColorInt color: Int): Drawable {
        // SRC_IN paints the given colour only where the drawable already has alpha, keeping its
        // shape; the same instance is changed in place and returned.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        return drawable
    }

    fun setBackgroundCompat(view: View, drawable: Drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.background = drawable
        } else {
            @Suppress("DEPRECATION")
            view.setBackgroundDrawable(drawable)
        }
    }

    fun createTintedRoundBackground(context: Context, @ColorInt color: Int): Drawable {
        val drawable = createRoundBackground(context)
        // The return value is not needed because tintDrawable alters the drawable it is given.
        tintDrawable(drawable, color)
        return drawable
    }
}
