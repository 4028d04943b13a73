/*
 * Switches a window's status bar icons between dark and light. The reflective lookups run once,
 * when the object is first used, and are kept in fields, so a missing field turns the matching
 * step into a no-op. setDarkIcon is the entry point. Below API 23 it toggles a named bit inside
 * the window attributes' meizuFlags and reapplies the attributes only if that bit changed. From
 * API 23 on it edits the decor view's system UI visibility and then forces a transparent status
 * bar color.
 */
package com.galsato.linevideo.display

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * 设置状态栏图标深浅色。
 * Android 6.0 以下通过 meizuFlags 设置，6.0 及以上通过 systemUiVisibility 设置。
 */
object DarkIconHelper {
    private val darkIconIntMethod: Method?
    private val darkIconBoolMethod: Method?
    private val statusBarColorField: Field?
    private val systemUiLightFlag: Int

    init {
        var method: Method?
        try {
            method = Activity::class.java.getMethod("setStatusBarDarkIcon", Int::class.javaPrimitiveType!!)
        } catch (ignore: NoSuchMethodException) {
            method = null
        }

        darkIconIntMethod = method
        try {
            method = Activity::class.java.getMethod("setStatusBarDarkIcon", Boolean::class.javaPrimitiveType!!)
        } catch (ignore: NoSuchMethodException) {
            method = null
        }

        darkIconBoolMethod = method
        var field: Field?
        try {
            // Null when LayoutParams has no public statusBarColor field; setStatusBarColor then
            // returns without touching the window.
            field = WindowManager.LayoutParams::class.java.getField("statusBarColor")
        } catch (ignore: NoSuchFieldException) {
            field = null
        }

        statusBarColorField = field
        // Read as a static constant through getInt(null); it is 0 when the field is missing or
        // inaccessible, and then applyViewDarkFlag leaves the visibility unchanged.
        systemUiLightFlag = try {
            val flagField = View::class.java.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR")
            flagField.getInt(null)
        } catch (ignore: NoSuchFieldException) {
            0
        } catch (ignore: IllegalAccessException) {
            0
        }

    }

    /**
     * Sets or clears systemUiLightFlag on the decor view and writes back only when the value
     * differs; for example, clearing a flag that is already clear changes nothing.
     */
    private fun applyViewDarkFlag(decorView: View, dark: Boolean) {
        val vis = decorView.systemUiVisibility
        val newVis: Int
        if (dark) {
            newVis = vis or systemUiLightFlag
        } else {
            newVis = vis and systemUiLightFlag.inv()
        }

        if (newVis != vis) {
            decorView.systemUiVisibility = newVis
        }
    }

    private fun setStatusBarColor(window: Window, color: Int) {
        val attrs = window.attributes
        // The change is made on the window's own attribute object, then reassigned so the window
        // picks it up; an unchanged color skips the reassignment.
        val field = statusBarColorField ?: return
        try {
            val oldColor = field.getInt(attrs)
            if (oldColor != color) {
                field.set(attrs, color)
                window.attributes = attrs
            }
        } catch (e: IllegalAccessException) {
            // ignore
        }

    }

    /**
     * Copies the int value of the field named bitName, then ORs it into or masks it out of
     * meizuFlags. Returns true only when meizuFlags changed: origin 0b0101 with bit 0b0100 and
     * dark=true stays 0b0101 and gives false. Any failure, such as the fields not existing, also
     * gives false.
     */
    private fun applyMeizuFlag(attrs: WindowManager.LayoutParams, bitName: String,
                               dark: Boolean): Boolean {
        try {
            val actionField = attrs.javaClass.getDeclaredField(bitName)
            actionField.isAccessible = true
            val bit = actionField.getInt(attrs)

            val meizuFlagsField = attrs.javaClass.getDeclaredField("meizuFlags")
            meizuFlagsField.isAccessible = true
            val origin = meizuFlagsField.getInt(attrs)
            val newFlag: Int
            if (dark) {
                newFlag = origin or bit
            } else {
                newFlag = origin and bit.inv()
            }
            if (origin != newFlag) {
                meizuFlagsField.setInt(attrs, newFlag)
                return true
            }
        } catch (ignore: Throwable) {
        }

        return false
    }

    fun setDarkIcon(window: Window, dark: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val attrs = window.attributes
            // Reassigning the changed attributes is what applies the flag to the window.
            if (applyMeizuFlag(attrs, "MEIZU_FLAG_DARK_STATUS_BAR_ICON", dark)) window.attributes = attrs
        } else {
            val decorView = window.decorView
            if (decorView != null) {
                applyViewDarkFlag(decorView, dark)
                setStatusBarColor(window, Color.TRANSPARENT)
            }
        }
    }
}
