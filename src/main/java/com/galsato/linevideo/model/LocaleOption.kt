/*
 * Describes one selectable app language and reads the full list from the locale.txt asset, a JSON
 * array whose objects carry title, locale and comments strings. The chosen code is kept in
 * AppPrefs under the "language" key. getSavedLocale turns that code back into a Locale and
 * getLocaleTitle turns it into display text, and both fall back when nothing is stored. A
 * companion flag, shared across the process and false at start, records that the language was
 * changed.
 */
package com.galsato.linevideo.model

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.galsato.linevideo.R
import com.galsato.linevideo.prefs.AppPrefs
import com.galsato.linevideo.util.FileUtils

import java.util.Locale

import org.json.JSONArray

class LocaleOption() {
    private lateinit var title: String
    private lateinit var locale: String
    private lateinit var comments: String
    /**
     * The fields are lateinit, so an instance made with the empty primary constructor throws on
     * any getter until this constructor has set them.
     */
    constructor(title: String, locale: String, comments: String): this() {
        this.title = title
        this.locale = locale
        this.comments = comments
    }

    fun getLocale(): String {
        return locale
    }

    fun getTitle(): String {
        return title
    }

    /**
     * Only writes the code to preferences and leaves the changed flag alone, so a caller that
     * needs that signal also calls setLocaleChanged(true).
     */
    fun saveLocale() {
        AppPrefs.putPref(languageKey, locale)
    }

    override fun toString(): String {
        return "$title $locale $comments"
    }

    companion object {

        private const val TAG = "LYLocale"
        private var localeChanged = false
        private var languageKey = "language"
        private var localeFileName = "locale.txt"

        fun getLocaleFileName(): String {
            return localeFileName
        }

        fun setLocaleChanged(value: Boolean) {
            localeChanged = value
        }

        fun getLanguageKey(): String {
            return languageKey
        }

        fun isLocaleChanged(): Boolean {
            return localeChanged
        }

        /** The same flag as localeChanged, under the name HomeActivity and the restore path use. */
        fun isUpdated(): Boolean = isLocaleChanged()

        fun setUpdated(value: Boolean) = setLocaleChanged(value)

        /** The code of the "system language" row of locale.txt. */
        fun defaultLocale(): String = ""

        /**
         * Builds one option per JSON object in file order and swaps the literal title "system
         * language" for the localized string. Failures are printed and swallowed: a missing asset
         * gives an empty list, and an entry lacking a field stops the loop, keeping only the
         * entries before it.
         */
        fun loadLocales(context: Activity): List<LocaleOption> {
            val ret = arrayListOf<LocaleOption>()
            try {
                val inputStream = context.assets.open(getLocaleFileName())
                val content = FileUtils.readStreamToString(inputStream)
                val jsonArray = JSONArray(content)
                for(i in 0 until jsonArray.length()) {
                    val item = jsonArray.getJSONObject(i)
                    var title = item.getString("title")
                    if("system language" == title) {
                        title = context.getString(R.string.system_language)
                    }
                    val locale = item.getString("locale")
                    val comments = item.getString("comments")
                    ret.add(LocaleOption(title, locale, comments))
                }
            } catch(e: Exception) {
                e.printStackTrace()
            }
            return ret
        }

        /**
         * Locale equality compares every part exactly, so only zh_CN or zh_TW pass, while zh_HK or
         * a bare zh give false.
         */
        fun isSystemChinese(context: Context): Boolean {
            val locale = getSystemLocale(context)
            if(Locale.SIMPLIFIED_CHINESE == locale || Locale.TRADITIONAL_CHINESE == locale) {
                return true
            }
            return false
        }

        /**
         * An empty or absent saved code gives the localized system-language text. Otherwise the
         * file is scanned for the row whose locale equals the code, and its raw title is returned,
         * so a saved "en" gives the title of the "en" row. No match or a read error gives an empty
         * string.
         */
        fun getLocaleTitle(context: Context): String {
            val locale = AppPrefs.getPref(getLanguageKey())
            if(TextUtils.isEmpty(locale)){
                return context.getString(R.string.system_language)
            }
            try {
                val inputStream = context.assets.open(getLocaleFileName())
                val content = FileUtils.readStreamToString(inputStream)
                val jsonArray = JSONArray(content)
                for(i in 0 until jsonArray.length()) {
                    val item = jsonArray.getJSONObject(i)
                    val currentLocale = item.getString("locale")
                    if(locale == currentLocale) {
                        return item.getString("title")
                    }
                }
            } catch(e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        fun getSystemLocale(context: Context): Locale {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.resources.configuration.locales.get(0)
            } else {
                context.resources.configuration.locale
            }
        }

        fun isCurrentChinese(): Boolean {
            val locale = getSavedLocale()
            if(Locale.SIMPLIFIED_CHINESE == locale || Locale.TRADITIONAL_CHINESE == locale) {
                return true
            }
            return false
        }

        /**
         * Only zh_CN, zh_TW and en map to constants. Any other stored code, like an empty one,
         * falls back to Locale.getDefault(), so a saved zh_TW gives Locale.TRADITIONAL_CHINESE.
         */
        fun getSavedLocale(): Locale {
            val languageCode = AppPrefs.getPref(getLanguageKey())
            if(TextUtils.isEmpty(languageCode) || null == languageCode) {
                return Locale.getDefault()
            }
            return when(languageCode) {
                "zh_CN" -> Locale.SIMPLIFIED_CHINESE
                "zh_TW" -> Locale.TRADITIONAL_CHINESE
                "en" -> Locale.ENGLISH
                else -> Locale.getDefault()
            }
        }
    }

}
