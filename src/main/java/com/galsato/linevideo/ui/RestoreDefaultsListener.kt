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
        // The flag was read just before this, so it survives the clear.
        AppPrefs.clear()
        AppPrefs.setRetainedFlag(retainedFlag)
        // With no locale stored, settings refresh in place. Otherwise the updated flag makes the
        // restarted HomeActivity reopen SettingActivity.
        if (TextUtils.isEmpty(AppPrefs.getString(LocaleOption.getKey()))) {
            activity.refresh()
            ToastUtils.success(activity, activity.getString(R.string.settings_restored)).show()
        } else {
            LocaleOption.setUpdated(true)
            val intent = Intent(activity, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
        }
    }
}
