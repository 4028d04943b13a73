package com.galsato.linevideo.ui;

import android.view.View;

final class HomeSettingClickListener implements View.OnClickListener {
    final HomeActivityV2 activity;

    HomeSettingClickListener(HomeActivityV2 homeActivityV2) {
        this.activity = homeActivityV2;
    }

    @Override
    public final void onClick(View view) {
        // Mask 12 (bits 2 and 3) makes false and 0L take their declared defaults.
        ActivityNavigator.startActivity$default(ActivityNavigator.INSTANCE, this.activity, SettingActivity.class, false, 0L, 12, null);
    }
}
