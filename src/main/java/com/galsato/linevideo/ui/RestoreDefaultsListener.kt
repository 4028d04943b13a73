package com.galsato.linevideo.ui

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils

import com.galsato.linevideo.R
import com.galsato.linevideo.feedback.ToastUtils
import com.galsato.linevideo.model.LocaleOption
import com.galsato.linevideo.prefs.AppPrefs

internal class RestoreDefaultsListener(private val activity: SettingActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // reset all preferences, keeping this one flag
        val retainedFlag = AppPrefs.getRetainedFlag()
        // The flag and the saved language are read just before this, so they survive the clear.
        val savedLanguage = AppPrefs.getPref(LocaleOption.getLanguageKey())
        AppPrefs.clear()
        AppPrefs.setRetainedFlag(retainedFlag)
        // With no locale stored, settings refresh in place. Otherwise the updated flag makes the
        // restarted HomeActivityV2 reopen SettingActivity.
        if (TextUtils.isEmpty(savedLanguage)) {
            SettingActivity.refresh(activity)
            ToastUtils.success(activity, activity.getString(R.string.settings_restored)).show()
        } else {
            LocaleOption.setUpdated(true)
            val intent = Intent(activity, HomeActivityV2::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }
}
