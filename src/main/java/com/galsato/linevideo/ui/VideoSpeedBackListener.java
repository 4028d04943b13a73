/*
 * Click listener that forwards any click to VideoSpeedActivity.onBackPressed, taking the same path
 * as the back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class VideoSpeedBackListener implements View.OnClickListener {
    final VideoSpeedActivity activity;

    VideoSpeedBackListener(VideoSpeedActivity videoSpeedActivity) {
        this.activity = videoSpeedActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
