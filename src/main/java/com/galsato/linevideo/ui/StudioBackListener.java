/*
 * Click listener that forwards any click to StudioActivity.onBackPressed, taking the same path as
 * the back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class StudioBackListener implements View.OnClickListener {
    final StudioActivity activity;

    StudioBackListener(StudioActivity studioActivity) {
        this.activity = studioActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
