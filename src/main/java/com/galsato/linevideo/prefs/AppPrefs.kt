package com.galsato.linevideo.prefs

import android.content.Context
import android.content.SharedPreferences
import com.galsato.linevideo.app.AppContext

/**
 * The app's preferences. The language code is always kept under the key "language".
 */
class AppPrefs {

    companion object {
        private const val FILE_NAME = "app_prefs"
        private const val KEY_LANGUAGE = "language"
        private const val KEY_DEVELOPER_MODE = "developer_mode"
        private const val KEY_BACK_COUNT = "evaluate_back_count"
        private const val KEY_EVALUATE_SHOWN = "evaluate_shown"
        /** The evaluate prompt comes once, on the exit of this many back presses on home. */
        private const val EVALUATE_AFTER = 5

        private val prefs: SharedPreferences
            get() = AppContext.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        fun putPref(key: String, value: String?) {
            prefs.edit().putString(key, value).apply()
        }

        fun getPref(key: String): String? = prefs.getString(key, null)

        fun getLanguage(default: String): String = prefs.getString(KEY_LANGUAGE, null) ?: default

        /**
         * True once, on the [EVALUATE_AFTER]th back press that asks; the prompt is then recorded
         * as shown and never comes again.
         */
        fun shouldShowEvaluate(): Boolean {
            if (prefs.getBoolean(KEY_EVALUATE_SHOWN, false)) return false
            val count = prefs.getInt(KEY_BACK_COUNT, 0) + 1
            val due = count >= EVALUATE_AFTER
            prefs.edit().putInt(KEY_BACK_COUNT, count).putBoolean(KEY_EVALUATE_SHOWN, due).apply()
            return due
        }

        fun canShowEvaluateDialog(): Boolean = shouldShowEvaluate()

        fun setDeveloperMode(enabled: Boolean) {
            prefs.edit().putBoolean(KEY_DEVELOPER_MODE, enabled).apply()
        }

        fun isDeveloperMode(): Boolean = prefs.getBoolean(KEY_DEVELOPER_MODE, false)

        /** The developer mode, which survives a [clear]. */
        fun getRetainedFlag(): Boolean = isDeveloperMode()

        fun setRetainedFlag(flag: Boolean) = setDeveloperMode(flag)

        fun clear() {
            prefs.edit().clear().apply()
        }
    }
}
