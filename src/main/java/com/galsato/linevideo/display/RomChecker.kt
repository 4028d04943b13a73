/*
 * Identifies the device's ROM family once and answers the isMiui, isFlyme and isOppo checks from
 * that cached result. Detection queries system properties through the getprop command in a fixed
 * priority order, then falls back to Build.DISPLAY and finally to Build.MANUFACTURER.
 */
package com.galsato.linevideo.display

import android.os.Build
import android.text.TextUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object RomChecker {
    private val miuiName = "MIUI"
    private val emuiName = "EMUI"
    private val flymeName = "FLYME"
    private val oppoName = "OPPO"
    private val qikuName = "QIKU"
    private val vivoName = "VIVO"
    private val smartisanName = "SMARTISAN"

    /**
     * Build.DISPLAY 的值，用于识别 Flyme；不是 Flyme 时为 "unknown"
     */
    private var flymeVersionName: String? = null

    private val miuiVersionProp = "ro.miui.ui.version.name"
    private val emuiVersionProp = "ro.build.version.emui"
    private val oppoVersionProp = "ro.build.version.opporom"
    private val smartisanVersionProp = "ro.smartisan.version"
    private val vivoVersionProp = "ro.vivo.os.version"

    /**
     * Filled by the first matchesRom call and never reset, so every later check is a plain string
     * comparison.
     */
    private var cachedRom: String? = null

    private fun matchesRom(romName: String): Boolean {
        if( cachedRom != null) {
            return cachedRom == romName
        }

        // The order sets priority: the first property with a non-empty value wins, and a null
        // reply from getSystemProperty counts as empty.
        if (!TextUtils.isEmpty(getSystemProperty(miuiVersionProp))) {
            cachedRom = miuiName
        } else if (!TextUtils.isEmpty(getSystemProperty(emuiVersionProp))) {
            cachedRom = emuiName
        } else if (!TextUtils.isEmpty(getSystemProperty(oppoVersionProp))) {
            cachedRom = oppoName
        } else if (!TextUtils.isEmpty(getSystemProperty(vivoVersionProp))) {
            cachedRom = vivoName
        } else if (!TextUtils.isEmpty(getSystemProperty(smartisanVersionProp))) {
            cachedRom = smartisanName
        } else {
            flymeVersionName = Build.DISPLAY
            // In the fallback, a Build.DISPLAY containing FLYME in any letter case selects
            // flymeName. Otherwise the upper-cased manufacturer becomes the cached name, so a
            // manufacturer of "oppo" matches oppoName even without the opporom property.
            cachedRom = if (flymeVersionName!!.toUpperCase().contains(flymeName)) flymeName else {
                flymeVersionName = "unknown"
                Build.MANUFACTURER.toUpperCase()
            }
        }
        return cachedRom == romName
    }

    val isMiui: Boolean
        get() = matchesRom(miuiName)

    val isFlyme: Boolean
        get() = matchesRom(flymeName)

    val isOppo: Boolean
        get() = matchesRom(oppoName)

    private fun getSystemProperty(propName: String): String? {
        var line: String? = null
        var input: BufferedReader? = null
        try {
            // Runs getprop as a child process and keeps only the first output line; only an
            // IOException yields null, and other exceptions reach the caller.
            val process = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(process.inputStream), 1024)
            line = input.readLine()
            input.close()
            process.destroy()
        } catch (ex: IOException) {
            return null
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return line
    }
}
