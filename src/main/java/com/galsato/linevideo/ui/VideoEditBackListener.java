/*
 * Click listener that forwards any click to VideoEditActivity.onBackPressed, taking the same path
 * as the back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class VideoEditBackListener implements View.OnClickListener {
    final VideoEditActivity activity;

    VideoEditBackListener(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
