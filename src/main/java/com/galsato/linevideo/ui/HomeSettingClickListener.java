/*
 * Click listener that opens SettingActivity from HomeActivityV2 through
 * ActivityNavigator.navigate, passing false and 0L as the remaining arguments.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class HomeSettingClickListener implements View.OnClickListener {
    final HomeActivityV2 activity;

    HomeSettingClickListener(HomeActivityV2 homeActivityV2) {
        this.activity = homeActivityV2;
    }

    @Override
    public final void onClick(View view) {
        ActivityNavigator.INSTANCE.navigate(this.activity, SettingActivity.class, false, 0L);
    }
}
