/*
 * Click listener that starts StudioActivity with an explicit Intent from HomeActivityV2, leaving
 * the home activity in place beneath it.
 */
package com.galsato.linevideo.ui;

import android.content.Intent;
import android.view.View;

final class HomeStudioClickListener implements View.OnClickListener {
    final HomeActivityV2 activity;

    HomeStudioClickListener(HomeActivityV2 homeActivityV2) {
        this.activity = homeActivityV2;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, StudioActivity.class));
    }
}
