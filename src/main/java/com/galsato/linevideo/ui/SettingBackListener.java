/*
 * Click listener that forwards any click to SettingActivity.onBackPressed, taking the same path as
 * the back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class SettingBackListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingBackListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
