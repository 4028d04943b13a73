/*
 * Styles the status bar and measures it. setLightStatusBar and clearLightStatusBar ask RomChecker
 * for the ROM family and dispatch to one of four dark-icon routines, checking isMiui, then
 * isFlyme, then isOppo, and otherwise using the platform flag. The other helpers build colors with
 * a given alpha, toggle the fullscreen window flag, and read the status bar height to pad views
 * that sit under the bar.
 */
package com.galsato.linevideo.display

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.support.annotation.ColorInt
import android.support.annotation.IntRange
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * 状态栏工具类
 * 提供设置状态栏样式、状态栏高度等操作
 */
@Suppress("ObjectPropertyName")
object StatusBarUtils {
    private var minTranslucentSdk = Build.VERSION_CODES.KITKAT
    private var lightStatusBarFlag = 16

    /**
     * 获取带透明度的颜色值
     *
     * @param color 原始颜色值
     * @param alpha 颜色中的Alpha透明度 0~255对应0%~100%
     * @return 带有alpha信息的颜色值
     */
    @ColorInt
    fun withAlpha(@ColorInt color: Int, @IntRange(from = 0, to = 255) alpha: Int): Int {
        // Negative or oversized alpha is folded into 0..255, so -300 becomes 44. The color's own
        // alpha byte is discarded, so 0x80FF8000 with alpha 255 gives 0xFFFF8000.
        val checkedAlpha = Math.abs(alpha) % 256
        val red = (color shr 16) and 0xFF
        val green = (color shr 8) and 0xFF
        val blue = color and 0xFF
        return Color.argb(checkedAlpha, red, green, blue)
    }

    @Suppress("DEPRECATION")
    private fun applyFlymeDark(window: Window, dark: Boolean) {
        DarkIconHelper.setDarkIcon(window, dark)
    }

    @Suppress("DEPRECATION")
    private fun applyMiuiDark(window: Window, dark: Boolean) {
        // Below API 23 the extra flag is set through the window's reflective setExtraFlags(value,
        // mask). Passing the flag as the mask changes only that bit, and any reflection failure is
        // ignored. applyDefaultDark is still called, but it does nothing below API 23.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val clazz = window.javaClass
            try {
                val layoutParamsClass = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val darkModeFlagField = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                val darkModeFlag = darkModeFlagField.getInt(layoutParamsClass)
                val setExtraFlagsMethod = clazz.getMethod("setExtraFlags", Int::class.java, Int::class.java)
                setExtraFlagsMethod.invoke(window, if (dark) darkModeFlag else 0, darkModeFlag)
            } catch (ignored: Exception) { }
        }
        applyDefaultDark(window, dark)
    }

    private fun applyLightStatusFlag(window: Window, dark: Boolean) {
        val decorView = window.decorView
        var vis = decorView.systemUiVisibility
        // API 23 and up use the platform flag, API 21 and 22 use lightStatusBarFlag, and older
        // versions keep the value unchanged; the result is written back in every case.
        vis = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(dark) vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(dark) vis or lightStatusBarFlag
            else vis and lightStatusBarFlag.inv()
        } else vis
        window.decorView.systemUiVisibility = vis
    }

    /**
     * Android 6.0 及以上通过 systemUiVisibility 设置状态栏图标深浅色，并保持布局全屏
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     */
    private fun applyDefaultDark(window: Window, dark: Boolean) {
        // The visibility is replaced rather than merged, so any other flags already set on the
        // decor view are cleared; layout-fullscreen is kept in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val flag = if (dark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.decorView.systemUiVisibility = flag
        }
    }

    /**
     * 状态栏字体及图标颜色设置为深色的接口
     * 针对系统调整
     *
     * @param window 需要设置的窗口
     */
    fun setLightStatusBar(window: Window) {
        if (RomChecker.isMiui) applyMiuiDark(window,  true)
        else if(RomChecker.isFlyme) applyFlymeDark(window,  true)
        else if(RomChecker.isOppo) applyLightStatusFlag(window, true)
        else applyDefaultDark(window,  true)
    }

    /**
     * 通过标志位fullscreen决定状态栏为全屏或正常
     *
     * @param window     窗口
     * @param fullscreen 是否全屏，true全屏展示，false非全屏展示
     */
    fun setFullscreenFlag(window: Window, fullscreen: Boolean) {
        val lp = window.attributes
        // Only FLAG_FULLSCREEN is toggled and the other window flags are kept; the attributes are
        // then reassigned so the change takes effect.
        lp.flags = if(fullscreen) lp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        else lp.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        window.attributes = lp
    }

    /**
     * 状态栏字体及图标颜色设置为浅色的接口
     * 针对系统调整
     *
     * @param window 需要设置的窗口
     */
    fun clearLightStatusBar(window: Window) {
        if(RomChecker.isMiui) applyMiuiDark(window, false)
        else if(RomChecker.isFlyme) applyFlymeDark(window,  false)
        else if(RomChecker.isOppo) applyLightStatusFlag(window, false)
        else applyDefaultDark(window,  false)
    }

    /**
     * 获取状态栏高度
     * @param context 非空的上下文对象
     * @return 状态栏高度，单位为像素（px）
     */
    fun getStatusBarHeight(context: Context): Int {
        // A resource id of 0 means the platform dimen is absent. The fallback is 24dp converted
        // with the system display metrics, which gives 72px at density 3.0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId)
        else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24f, Resources.getSystem().displayMetrics).toInt()
    }

    /**
     * 给视图添加状态栏高度padding
     *
     * @param view 需要设置的视图
     */
    fun addStatusBarPadding(context: Context, view: View) {
        // Each call adds the height again, so call it once per view. A fixed positive height grows
        // by the same amount so the content is not squeezed; MATCH_PARENT, WRAP_CONTENT and 0 are
        // left as they are.
        if (Build.VERSION.SDK_INT < minTranslucentSdk) return
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) lp.height += getStatusBarHeight(context)
        view.setPadding(view.paddingLeft, view.paddingTop + getStatusBarHeight(context), view.paddingRight, view.paddingBottom)
    }
}
