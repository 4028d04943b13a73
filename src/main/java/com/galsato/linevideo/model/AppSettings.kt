package com.galsato.linevideo.model

import android.content.Context

/**
 * App-wide settings home reads; both answer from [LocaleOption].
 */
object AppSettings {

    /** True while a language change or restore waits for the settings screen to reopen. */
    fun shouldReopenSetting(): Boolean = LocaleOption.isLocaleChanged()

    /** True when the app language is Chinese. */
    fun isChinese(context: Context): Boolean = LocaleOption.isCurrentChinese()
}
